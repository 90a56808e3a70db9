/*
 * A task that TaskDispatcher queues and later runs (run()); T is the type of the result the task
 * delivers.
 */
package unnamed

abstract class QueuedTask<T> : Runnable
