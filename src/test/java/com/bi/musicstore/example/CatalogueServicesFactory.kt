/*
 * Provides the music store with one working service, a read-only in-memory catalogue. The factory
 * returns the CatalogueMusicService object and null for the business, ad and theme services.
 * Search filters track names without regard to case, and category lists filter by the category
 * recorded for each track. Both pass through page, which cuts two-track slices starting at the
 * cursor. Posting and uploading fail every time. The failing flag makes list calls fail as well,
 * and calls counts every list request.
 */
package com.bi.musicstore.example

import com.bi.musicstore.music.IAdService
import com.bi.musicstore.music.IBizService
import com.bi.musicstore.music.IMsServicesFactory
import com.bi.musicstore.music.IMusicService
import com.bi.musicstore.music.IThemeService
import com.bi.musicstore.music.MSUploadListener
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData

/** The caller's services for the music store: only a music service, over a small in-memory catalogue. */
class CatalogueServicesFactory : IMsServicesFactory {
    override fun createMusicSrv(): IMusicService = CatalogueMusicService
    override fun createBizSrv(): IBizService? = null
    override fun createAdSrv(): IAdService? = null
    override fun createThemeSrv(): IThemeService? = null
}

/** Category 0 is the featured list; pages hold two tracks and the cursor is the index of the next track. */
object CatalogueMusicService : IMusicService {
    /**
     * Filled by track while tracks is built, so it must be declared above tracks. Otherwise it
     * would still be null when track writes into it.
     */
    private val categoryOf = HashMap<Long, Int>()
    val categories = listOf(MusicCategory(1, "Pop"), MusicCategory(2, "Chill"), MusicCategory(3, "Jazz"))
    val tracks = listOf(
        track(1, 0, "Summer Love", "The Waves"), track(2, 0, "Night Drive", "Neon"), track(3, 0, "Love Again", "Mira"),
        track(4, 1, "Pop Star", "Kiki"), track(5, 1, "Bubble Gum", "Kiki"), track(6, 1, "Love Song", "Lena"),
        track(7, 2, "Rain", "Lo"))
    /** Set to make every list call fail. */
    var failing = false
    var calls = 0

    private fun track(id: Long, category: Int, name: String, singer: String) = MusicItem().also {
        it.id = id
        it.name = name
        it.singer = singer
        it.musicDuration = 30
        it.musicUrl = "http://127.0.0.1/music/$id.mp3"
        categoryOf[id] = category
    }

    private fun page(list: List<MusicItem>, cursor: Long?): MusicResult<MusicListData> {
        // Counted before the failing check, so failed requests are counted too.
        calls++
        if (failing) return MusicResult(-1, "catalogue offline", null)
        // Example for search "love": the matches are Summer Love, Love Again and Love Song. A null
        // cursor gives from 0 and to 2, which returns the first two with next cursor 2 and not
        // ended. Cursor 2 returns Love Song with next cursor 3, and the page is marked ended. A
        // cursor past the end is clamped and gives an empty, ended page.
        val from = (cursor ?: 0L).toInt().coerceAtMost(list.size)
        val to = (from + 2).coerceAtMost(list.size)
        // The third argument is the next cursor, to. The fourth is true once this page reaches the
        // last track.
        return MusicResult(0, "ok", MusicListData(list.subList(from, to), 0, to.toLong(), to >= list.size))
    }

    override fun searchMusic(key: String, cursor: Long?) =
        page(tracks.filter { it.name!!.contains(key, ignoreCase = true) }, cursor)

    /**
     * A category with no tracks, such as 3, gives an empty page: from 0 and to 0, with 0 >= 0
     * marking it ended.
     */
    override fun fetchMusicList(id: Int, cursor: Long?) = page(tracks.filter { categoryOf[it.id] == id }, cursor)

    override fun fetchCategory(): MusicResult<List<MusicCategory>> = MusicResult(0, "ok", categories)

    override fun postMusic(audioInfo: MusicItem, ext: String): MusicResult<PostData> = MusicResult(-1, "read-only catalogue", null)

    override fun uploadFile(filePath: String, listener: MSUploadListener) = listener.onFailed(-1, "read-only catalogue", null)
}
