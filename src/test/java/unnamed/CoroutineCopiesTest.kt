/*
 * Runs PendingActionQueue, ForwardingFlow and TaskDispatcher through small cases. selectVia builds
 * a select on a PendingActionQueue inside a raw suspension point, and ForwardingFlow is fed
 * through a ValueSink. Loop queues each coroutine step, so a test steps through it with
 * processNextTask and dispatchTime.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.SelectClause1
import kotlinx.coroutines.selects.SelectInstance
import kotlinx.coroutines.yield
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class, InternalCoroutinesApi::class)
class CoroutineCopiesTest {

    /** A select whose clauses are queued by PendingActionQueue and registered when execute runs. */
    private suspend fun <R> selectVia(builder: SelectBuilder<R>.() -> Unit): R =
        suspendCoroutineUninterceptedOrReturn { uCont ->
            val queue = PendingActionQueue(uCont)
            // A throwing builder is handed to onError instead of escaping, so execute still runs
            // and reports the failure. The failure test expects the very same exception object
            // back.
            try {
                queue.builder()
            } catch (e: Throwable) {
                queue.onError(e)
            }
            // The lambda's result is the call's result: a value ends the call at once, while
            // COROUTINE_SUSPENDED leaves uCont to be resumed later.
            queue.execute()
        }

    @Test
    fun pendingActionQueueRegistersClausesInRandomOrder() = runBlocking {
        // Both channels hold a value in every round, so either clause can win. With even odds,
        // forty identical winners would have a chance of 2 in 2^40.
        val winners = (1..40).map {
            val a = Channel<Int>(1).apply { trySend(1) }
            val b = Channel<Int>(1).apply { trySend(2) }
            selectVia<String> {
                a.onReceive { "a$it" }
                b.onReceive { "b$it" }
            }
        }.toSet()
        assertEquals(setOf("a1", "b2"), winners)

        // A rendezvous channel with no sender delivers nothing, so only the 10 ms timeout can
        // finish this select.
        val empty = Channel<Int>()
        assertEquals("timeout", selectVia<String> {
            empty.onReceive { "got $it" }
            onTimeout(10) { "timeout" }
        })
    }

    @Test
    fun failingRegistrationOrBuilderGoesToTheScope() = runBlocking {
        val boom = IllegalStateException("boom")
        val failing = object : SelectClause1<Int> {
            override fun <R> registerSelectClause1(select: SelectInstance<R>, block: suspend (Int) -> R) = throw boom
        }
        // One builder fails while registering a clause and the other throws before registering
        // any; both must surface the same exception instance.
        for (builder in listOf<SelectBuilder<String>.() -> Unit>({ failing { "never" } }, { throw boom })) {
            try {
                selectVia(builder)
                fail()
            } catch (e: IllegalStateException) {
                assertSame(boom, e)
            }
        }
    }

    @Test
    fun forwardingFlowHandsEveryValueToTheSink() = runBlocking {
        val sink = ValueSink { emitter, value -> emitter.emit("a$value"); emitter.emit("b$value") }
        assertEquals(listOf("a1", "b1", "a2", "b2", "a3", "b3"), ForwardingFlow(flowOf(1, 2, 3), sink).toList())

        val seen = mutableListOf<Any?>()
        val failing = flow { emit(1); throw IllegalStateException("upstream failed") }
        try {
            // The upstream throws after its first value, so the sink has already seen 1 when the
            // exception reaches the collector.
            ForwardingFlow(failing) { _, value -> seen += value }.toList()
            fail()
        } catch (e: IllegalStateException) {
            assertEquals(listOf<Any?>(1), seen)
        }
    }

    private class Loop : TaskDispatcher() {
        var shutdowns = 0
        override fun shutdown() {
            shutdowns++
        }

        override fun dispatch(context: CoroutineContext, block: Runnable) =
            enqueue(object : QueuedTask<Unit>() {
                override fun run() = block.run()
            })
    }

    @Test
    fun taskDispatcherRunsQueuedTasksOneAtATime() {
        val loop = Loop()
        val log = mutableListOf<Int>()
        val job = CoroutineScope(loop).launch { log += 1; yield(); log += 2 }
        assertTrue(log.isEmpty() && !loop.isQueueEmpty && loop.nextTime == 0L)
        // Reading dispatchTime is expected to run one queued task. The body runs up to yield,
        // which queues the rest, so the value 0 means another task is due now.
        assertEquals(0L, loop.dispatchTime)
        assertEquals(listOf(1), log)
        assertTrue(loop.processNextTask())
        assertEquals(listOf(1, 2), log)
        assertTrue(job.isCompleted)
        assertFalse(loop.processNextTask())
        assertEquals(Long.MAX_VALUE, loop.dispatchTime)
        assertTrue(loop.isEmpty && loop.nextTime == Long.MAX_VALUE)
    }

    @Test
    fun taskDispatcherShutsDownOnlyAfterAConfinedIncrement() {
        val loop = Loop()
        // After unconfined use alone, dropping back to 0 is expected not to call shutdown. With
        // two confined uses the count goes 2, 1, 0, and only reaching 0 calls shutdown once.
        loop.incrementUseCount(unconfined = true)
        assertTrue(loop.isActive && loop.isUnconfined)
        loop.decrementUseCount(unconfined = true)
        assertFalse(loop.isActive)
        assertEquals(0, loop.shutdowns)

        loop.incrementUseCount()
        loop.incrementUseCount()
        assertTrue(loop.isActive && !loop.isUnconfined)
        loop.decrementUseCount()
        assertEquals(0, loop.shutdowns)
        loop.decrementUseCount()
        assertEquals(1, loop.shutdowns)
    }
}
