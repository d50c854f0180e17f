/*
 * Keeps one process-wide table of live SkyTimeline objects, keyed by native address, that the
 * plugin's create, lookup and destroy calls share; ConcurrentHashMap allows access from several
 * threads without outside locking.
 */
package i.media.bridge

import app.media.bridge.MediaMessages.TimelineId
import com.yy.skymedia.SkyTimeline
import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap

object TimelineRegistry {

    @JvmStatic
    val timelines = ConcurrentHashMap<Long, SkyTimeline>()

    @JvmStatic
    fun fromMap(map: HashMap<String, Any>): TimelineId {
        return TimelineId.fromMap(map)
    }

    @JvmStatic
    fun findTimeline(timelineId: TimelineId?): SkyTimeline? {
        if (timelineId == null) {
            return null
        }

        return timelines[timelineId.getId()]
    }
}
