/*
 * Counts the users of a dispatcher in one Long and runs queued tasks one at a time. When a
 * decrement leaves the count at zero or below, it calls shutdown, but only if a confined increment
 * has happened before.
 */
package unnamed

import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineDispatcher

/**
 * 统计使用者数量并执行排队任务的调度器基类。
 */
abstract class TaskDispatcher : CoroutineDispatcher() {
    // The number of users of this dispatcher.
    /**
     * 使用此调度器的任务数量。
     */
    var useCount: Long = 0

    /**
     * 计数归零时是否需要关闭
     */
    var shutdownRequested = false

    var queue : ArrayDeque<QueuedTask<*>>? = null

    /**
     计算引用计数的增量值
     减或者增加一个useCount计数
     */
    private fun countDelta(unconfined: Boolean) = if (unconfined) 1L shl 32 else 1L

    val isActive: Boolean
        /**
         * 当useCount 是大于0的时候就返回true
         */
        get() = useCount > 0

    /**
     * 当useCount不小于无限制计数的增量时返回true
     */
    val isUnconfined: Boolean
        get() = useCount >= countDelta(true)

    open fun shutdown() {
        //空实现方法，子类可以来重写此方法
    }

    /**
     * 引用计数加一
     * @param unconfined 是否按无限制计数，默认false
     */
    fun incrementUseCount(unconfined: Boolean = false) {
        useCount += countDelta(unconfined)

        if (!unconfined) {
            shutdownRequested = true
        }
    }

    /**
     * 引用计数减一
     * @param unconfined 是否按无限制计数，默认false
     */
    fun decrementUseCount(unconfined: Boolean = false) {
        //移除一个引用计数
        useCount -= countDelta(unconfined)
        if (useCount > 0) return //仍有使用者时不关闭
        if (shutdownRequested) shutdown()
    }

    open val dispatchTime: Long
        get() = if (processNextTask()) 0 else Long.MAX_VALUE

    open fun shouldDispatch(): Boolean = false

    fun processNextTask(): Boolean {
        val task = queue?.poll() ?: return false
        task.run()
        return true
    }

    /** Adds a task to the queue. */
    fun enqueue(task: QueuedTask<*>) {
        // The queue is created on the first enqueue, so isQueueEmpty reports true until then.
        val queue = this.queue ?: ArrayDeque<QueuedTask<*>>().also {
            this.queue = it
        }
        queue.add(task)
    }

    val isQueueEmpty: Boolean
        get() = queue?.isEmpty() ?: true

    open val isEmpty: Boolean
        get() = isQueueEmpty

    open val nextTime: Long
        get() = if (isQueueEmpty) Long.MAX_VALUE else 0
}
