/*
 * Tests the event bus through SlyBridge and EventBus, judging delivery by what the Listener's
 * handlers append to got. The hand-written binder's subscriptions differ only in their two Boolean
 * flags. The test expects Ping (first flag set) to run later on the main looper, Direct (second
 * flag set) to run inside the post call, and Pong (neither set) to finish within five seconds.
 */
package sly.bridge

import android.app.Application
import android.os.Looper
import android.os.Message
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import tv.athena.annotation.MessageBinding
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

class Ping(val n: Int) : BridgeEvent
class Pong : BridgeEvent
class Direct : BridgeEvent

class Listener {
    val got = ArrayList<String>()
    val background = CountDownLatch(1)

    @MessageBinding
    fun onPing(e: Ping) { got += "ping${e.n}:" + (Looper.myLooper() == Looper.getMainLooper()) }

    @MessageBinding
    fun onPong(e: Pong) { got += "pong"; background.countDown() }

    @MessageBinding
    fun onDirect(e: Direct) { got += "direct" }
}

class `Listener$$SlyBinder`(private val target: Listener, bus: EventBus) : EventBus.Subscriber {
    override fun handlerMessage(msg: Message?) {
        when (val e = msg?.obj) {
            is Ping -> target.onPing(e)
            is Pong -> target.onPong(e)
            is Direct -> target.onDirect(e)
        }
    }

    override fun messages() = arrayListOf(
        EventBus.Subscription(Ping::class.java, true, false, 0L),
        EventBus.Subscription(Pong::class.java, false, false, 0L),
        EventBus.Subscription(Direct::class.java, false, true, 0L)
    )
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class EventBusTest {
    @Test
    fun registersThroughBinderPostsOnEachThreadAndUnregisters() {
        val listener = Listener()
        assertTrue(SlyBridge.register(listener))
        // Registering the same object a second time is refused.
        assertFalse(SlyBridge.register(listener))

        SlyBridge.post(Direct())
        assertEquals(listOf("direct"), listener.got)
        SlyBridge.factory(Ping(1))
        // Ping is only queued for the main looper, so got still holds just "direct" until the
        // looper is idled.
        assertEquals(1, listener.got.size)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("ping1:true", listener.got[1])
        SlyBridge.post(Pong())
        assertTrue(listener.background.await(5, TimeUnit.SECONDS))

        assertTrue(SlyBridge.unregister(listener))
        assertFalse(SlyBridge.unregister(listener))
        SlyBridge.post(Direct())
        // Only "direct", "ping1:true" and "pong" remain, because the Direct posted after
        // unregistering reaches no handler.
        assertEquals(3, listener.got.size)
        // An object with no @MessageBinding method is not registered.
        assertFalse(SlyBridge.register(Any()))
    }
    @Test
    fun throwingDirectHandlerLetsSubscriptionsChangeAfterwards() {
        val bad = object : EventBus.Subscriber {
            override fun messages() = arrayListOf(EventBus.Subscription(Pong::class.java, false, true, 0L))
            override fun handlerMessage(msg: Message?) = throw IllegalStateException()
        }
        EventBus.addSubscriptions(bad)
        assertTrue(runCatching { EventBus.post(Pong()) }.isFailure)
        // Removal runs on a daemon thread that is joined for at most five seconds. If removal
        // blocked after the failed delivery, the test would fail instead of hanging.
        val remove = Thread { EventBus.removeSubscriptions(bad) }.apply { isDaemon = true; start(); join(5000) }
        assertFalse(remove.isAlive)
    }
}
