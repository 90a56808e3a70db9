/*
 * Wraps a Flow so that each value it produces goes to a ValueSink together with the
 * caller's emitter.
 */
package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

// Collects the upstream source and hands every value, together with the downstream emitter, to the sink
class ForwardingFlow(
    private val upstream: Flow<Any?>,
    private val sink: ValueSink
) : Flow<Any?> {

    /**
     * The same emitter is passed to the sink on every call, so all values share one downstream
     * target.
     */
    override suspend fun collect(emitter: FlowCollector<Any?>) {
        // Forward every upstream value to the sink along with the downstream emitter
        upstream.collect { value ->
            sink.send(emitter, value)
        }
    }
}
