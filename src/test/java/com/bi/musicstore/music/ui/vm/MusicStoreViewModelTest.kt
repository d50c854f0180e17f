/*
 * Tests the store and upload view models against FakeMusicService. Its fields set the next result
 * or error, and its calls list records each request as a string. Each test sets the service result
 * before it starts a request, then reads the live data with await, which idles the main looper
 * until a matching value arrives. Upload tests keep the service's uploadListener and call its
 * progress, success and failure methods directly to drive the view model.
 */
package com.bi.musicstore.music.ui.vm

import android.os.Looper
import androidx.lifecycle.LiveData
import com.bi.musicstore.music.FakeMusicService
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.MusicResult
import com.bi.musicstore.music.PostData
import com.bi.musicstore.music.TestMsServicesFactory
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.athena.util.RuntimeInfo

/** Runs the main looper until the live data holds a value that [done] accepts. */
fun <T> LiveData<T>.await(done: (T) -> Boolean = { true }): T {
    // An empty observer that is never removed keeps the live data active, so its value is
    // delivered while the test polls.
    observeForever { }
    // At most 300 rounds of idling plus 10 ms, about 3 s, before failing with the last value.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        value?.takeIf(done)?.let { return it }
        Thread.sleep(10)
    }
    fail("no value: $value")
    // fail always throws. This line only satisfies the return type.
    throw AssertionError()
}

@RunWith(RobolectricTestRunner::class)
class MusicStoreViewModelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val service = FakeMusicService()

    @Before
    fun setUp() {
        RuntimeInfo.app(app)
        TestMsServicesFactory.install(service)
    }

    @Test
    fun fetchesCategoriesPagesAndSearch() {
        val vm = MusicStoreViewModel(app)
        service.categories = MusicResult(0, null, listOf(MusicCategory(4, "Pop")))
        assertEquals(4, vm.fetchCategory().await().single().id)

        service.page = MusicResult(0, "ok", MusicListData(listOf(MusicItem()), 0, 9L, true))
        // A status of 0 means success. The page's categoryId comes from the argument 5, and
        // nextCursor, isEnd and the list come from the service.
        val page = vm.fetchMusicList(5, null).await().also { assertEquals(0, it.status) }.data!!
        assertEquals(listOf(5, 9L, true, 1), listOf(page.categoryId, page.nextCursor, page.isEnd, page.dataList!!.size))

        val found = vm.searchMusicList("rain", 9L).await().data!!
        // Search results always carry categoryId -99, whatever the query.
        assertEquals(-99, found.categoryId)
        assertEquals(listOf("category", "list 5 null", "search rain 9"), service.calls)
    }

    @Test
    fun failuresBecomeMessagesWithCodes() {
        val vm = MusicStoreViewModel(app)
        service.page = MusicResult(-3, "boom", null)
        val listError = vm.fetchMusicList(5, 1L).await()
        // A failed page gives status 2 and the message "boom(-3)", in the form message(code), and
        // keeps the requested categoryId.
        assertEquals(listOf(2, "boom(-3)", 5), listOf(listError.status, listError.message, listError.data!!.categoryId))
        val searchError = vm.searchMusicList("x", null).await()
        assertEquals(listOf("boom(-3)", -99), listOf(searchError.message, searchError.data!!.categoryId))

        service.page = null // the service throws
        // When the service throws, the message becomes "Unknown Error(-49)".
        assertEquals("Unknown Error(-49)", vm.fetchMusicList(1, null).await().message)

        service.categories = MusicResult(-1, "no", listOf(MusicCategory()))
        val categories = vm.fetchCategory()
        // A non-zero code for categories posts nothing, so after about 20 idles the value is still
        // null.
        repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
        assertNull(categories.value)
    }

    @Test
    fun uploadThenPostWithProgressCancelAndErrors() {
        val vm = MusicUploadViewModel(app)
        val item = MusicItem().apply { name = "mine"; musicPath = "/music/mine.mp3" }
        vm.uploadMusic(item)
        // Status 1 means the upload is running. A second uploadMusic in that state makes no
        // service call.
        assertEquals(1, vm.postLoadStatus.await().status)
        vm.uploadMusic(item) // already running: ignored
        assertEquals(listOf("upload /music/mine.mp3"), service.calls)

        val listener = service.uploadListener!!
        listener.onProgress(0.5f)
        // Progress reaches the status as its data value, here 0.5.
        assertEquals(0.5f, vm.postLoadStatus.await { it.data == 0.5f }.data)
        service.post = MusicResult(0, null, PostData())
        // Upload success posts the track name with the returned key, then status 0.
        listener.onSuccess("/music/mine.mp3", "key-1")
        assertEquals(0, vm.postLoadStatus.await { it.status != 1 }.status)
        assertEquals("post mine key-1", service.calls.last())

        service.post = MusicResult(-2, "bad", null)
        // The same listener can trigger a new post, and a failed post gives status 2 with the
        // message "bad(-2)".
        listener.onSuccess("/music/mine.mp3", "key-2")
        assertEquals("bad(-2)", vm.postLoadStatus.await { it.status == 2 }.message)

        vm.uploadMusic(item)
        service.uploadListener!!.onFailed(7, null, null)
        // An upload failure gives the message "Failed to upload file." followed by the code.
        assertEquals("Failed to upload file.7", vm.postLoadStatus.await { it.message?.startsWith("Failed") == true }.message)

        // cancelPost marks the listener kept from the first upload as cancelled. The listener of
        // the next upload starts out not cancelled.
        assertTrue(!listener.isCancel())
        vm.cancelPost()
        assertTrue(listener.isCancel())
        vm.uploadMusic(item)
        assertTrue(!service.uploadListener!!.isCancel())
    }
}
