/*
 * Delivers BridgeEvent objects to Subscribers that binder classes create for each observer class.
 * register builds one Subscriber per class that declares public @MessageBinding methods and
 * records it in subscribersByObserver. It also indexes the Subscriber's Subscriptions by event
 * class in subscriptionsByEvent. post looks subscribers up by the event's exact runtime class and
 * either calls them at once or queues a Runnable on the main looper or on a background
 * HandlerThread, optionally with a delay. A fair read-write lock lets posts run side by side,
 * while adding or removing subscriptions waits for them to finish.
 */
package sly.bridge

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantReadWriteLock
import tv.athena.annotation.MessageBinding

object EventBus : Handler.Callback {
    /**
     * 用于后台调度的线程
     */
    private val ioThread = HandlerThread("SlyBridgeIOThread").apply { start() }
    /**
     * 主线程调度handler
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper(), this)

    /**
     * 后台执行handler
     */
    private lateinit var backgroundHandler: Handler
    /**
     * 订阅者和对象的映射 一个消息类型 可能有 多个订阅者对象
     */
    private val subscriptionsByEvent = ConcurrentHashMap<Class<*>, HashMap<Subscriber, Subscription>>()

    /**
     * 对象和订阅者对象的映射
     */
    private val subscribersByObserver = ConcurrentHashMap<Any, ArrayList<Subscriber>>()

    /**
     * 读写锁，用于 添加和删除订阅者同步
     */
    private val lock = ReentrantReadWriteLock(true)


    /**
     * Queued work arrives as Runnable callbacks, which Handler runs before it consults this
     * callback; any other message is consumed here with no action.
     */
    override fun handleMessage(msg: Message): Boolean {
        return true
    }

    /**
     * Runs after the property initializers, so ioThread is already started and its looper exists.
     */
    init {
        backgroundHandler = Handler(ioThread.looper, this)
    }

    /**
     * 遍历对象的所有方法，找到有 @MessageBinding 修饰的方法
     */
    fun hasBindings(observer: Any): Boolean {
        // Class.methods covers only public methods, including inherited ones.
        return observer.javaClass.methods.any {
            it.getAnnotation(MessageBinding::class.java) != null
        }
    }

    /**
     * 添加消息订阅
     */
    fun addSubscriptions(subscriber: Subscriber) {
        lock.writeLock().lock()
        subscriber.messages().forEach {
            // get the map for subscriber by current event class
            val messages = subscriptionsByEvent[it.eventType] ?: hashMapOf()
            // The inner map is keyed by subscriber, so a second Subscription for the same event
            // type from one subscriber replaces the first.
            messages[subscriber] = it
            // Writes the map back so that a newly created inner map becomes visible to post.
            subscriptionsByEvent[it.eventType] = messages
        }
        lock.writeLock().unlock()
    }

    /**
     * 寻找得到其对应的 给的消息类型 订阅者，然后 调度。
     */
    fun post(message: BridgeEvent) {
        lock.readLock().lock()
        try {
            // Matching uses the exact runtime class, so a subscriber to a supertype or interface
            // of the event receives nothing.
            subscriptionsByEvent[message.javaClass]?.let {
                it.forEach { (sub, option) ->
                    val direct = option.direct
                    val mainThread = option.mainThread
                    val delay = option.delay
                    // Each subscriber gets a fresh Message carrying the event in obj; it is passed
                    // to handlerMessage and never sent itself.
                    val action = Message()
                    action.obj = message
                    // Direct delivery runs on the posting thread while the read lock is held, and
                    // it ignores mainThread and delay.
                    if (direct) {
                        sub.handlerMessage(action)
                    } else {
                        if (mainThread) {
                            Message.obtain(mainHandler, Runnable {
                                sub.handlerMessage(action)
                            }).let {
                                // The delay is in milliseconds; zero or a negative value sends at
                                // once.
                                if (delay > 0) {
                                    mainHandler.sendMessageDelayed(it, delay)
                                } else {
                                    mainHandler.sendMessage(it)
                                }
                            }
                        } else {
                            // The background handler has a single HandlerThread, so background
                            // deliveries run one after another in queue order.
                            Message.obtain(backgroundHandler, Runnable {
                                sub.handlerMessage(action)
                            }).let {
                                if (delay > 0) {
                                    backgroundHandler.sendMessageDelayed(it, delay)
                                } else {
                                    backgroundHandler.sendMessage(it)
                                }
                            }
                        }
                    }
                }
            }
        } finally {
            lock.readLock().unlock()
        }
    }

    /**
     * 注册订阅者，首先从 subscribersByObserver 判断是否已经注册过，如果没有，
     * 接着找到其方法上面有注解的 ，使用 Class.forName 调用对应的 SlyBinder 类 完成注册
     */
    fun register(observer: Any): Boolean {
        (subscribersByObserver[observer] == null)
                .takeIf { it }
                ?.takeIf { hasBindings(observer) }
                ?.let {
                    // One binder is used per distinct declaring class, so annotated methods
                    // inherited from a superclass go through that superclass's binder.
                    observer.javaClass
                        .methods
                        .filter {
                            it.getAnnotation(MessageBinding::class.java) != null
                        }
                        .map { it.declaringClass.name }
                        .distinct()
                        .forEach { clsStr ->
                            try {
                                // The binder constructor takes the declaring class and EventBus
                                // and may be non-public, which is why it is made accessible before
                                // newInstance.
                                Class.forName("${clsStr}${'$'}${'$'}SlyBinder")
                                    .getDeclaredConstructor(Class.forName(clsStr), EventBus::class.java)
                                    .apply { isAccessible = true }
                                    .run {
                                        newInstance(observer, EventBus)
                                    }
                                    .let { (it as? Subscriber) }
                                    ?.also { obj ->
                                        synchronized(observer) {
                                            // Appends under the observer's monitor, which
                                            // unregister also takes while it clears the list.
                                            subscribersByObserver[observer]
                                                .run { this ?: ArrayList() }
                                                .let {
                                                    it.add(obj)
                                                    subscribersByObserver[observer] = it
                                                }
                                        }
                                        // The subscriber becomes reachable from post only after it
                                        // is recorded for unregister.
                                        addSubscriptions(obj)
                                    } ?: run {
                                    // A binder instance that is not a Subscriber ends registration
                                    // with false.
                                    return false
                                }
                            } catch (e: Exception) {
                                Log.e("SlyBridge", "$observer subscribe sly fail, the reason is ${e.message}")
                                // Any class lookup or construction exception also ends
                                // registration with false.
                                return false
                            }
                        }
                } ?: run {
            // Reached when the observer is already registered or has no public @MessageBinding
            // methods.
            return false
        }
        return true
    }

    /**
     * Returns false if the observer is not registered; otherwise it removes the subscriptions of
     * each of its subscribers and empties the list.
     */
    fun unregister(observer: Any): Boolean {
        subscribersByObserver[observer]
            ?.let {
                // If another thread removed the observer first, remove returns null, nothing more
                // is done, and this call still returns true.
                subscribersByObserver.remove(observer)?.let {
                    synchronized(observer) {
                        it.forEach {
                            removeSubscriptions(it)
                        }
                        it.clear()
                    }
                }
                return true
            } ?: run {
            return false
        }
    }

    /**
     * Empty inner maps stay in subscriptionsByEvent and match nothing when posted to.
     */
    fun removeSubscriptions(subscriber: Subscriber) {
        lock.writeLock().lock()
        subscriber.messages().forEach {
            subscriptionsByEvent[it.eventType]?.let { map ->
                map.remove(subscriber)
            }
        }
        lock.writeLock().unlock()
    }

    /**
     * direct takes precedence over mainThread, and delay counts only for queued delivery.
     */
    class Subscription(val eventType: Class<*>, val mainThread: Boolean, val direct: Boolean, val delay: Long)
    /**
     * messages lists what to subscribe to, and handlerMessage receives each event in msg.obj.
     */
    interface Subscriber {
        fun messages(): ArrayList<Subscription>
        fun handlerMessage(msg: Message?)
    }
}
