/*
 * Holds every live player in one process-wide map keyed by Long id; MediaPlayerApi allocates ids
 * through currentId and looks entries up in both directions.
 */
package i.media.bridge

import com.yy.skymedia.SkyMediaPlayer
import java.util.concurrent.ConcurrentHashMap

object PlayerRegistry {
    var currentId: Long = 0
    val players = ConcurrentHashMap<Long, PlayerEntry>()
    fun findPlayerId(player: SkyMediaPlayer?): Messages.PlayerIdMessage? {
        if (player == null) {
            return null
        }
        // Reverse lookup is a linear scan, returning null if the player is absent.
        for ((key, value) in players) {
            if (value.player == player) {
                val result = Messages.PlayerIdMessage()
                result.setId(key)
                return result
            }
        }
        return null
    }

    fun getPlayer(id: Messages.PlayerIdMessage?): PlayerEntry? {
        return if (id == null) {
            null
        } else players[id.id]
    }
}
