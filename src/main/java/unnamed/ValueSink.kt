/*
 * The step of ForwardingFlow that gets each upstream value together with the downstream emitter.
 */
package unnamed

import kotlinx.coroutines.flow.FlowCollector

fun interface ValueSink {
    suspend fun send(emitter: FlowCollector<Any?>, value: Any?)
}
