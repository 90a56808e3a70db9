/*
 * Wraps a FlowCollector so that each value it produces goes to a ValueSink together with the
 * caller's emitter.
 */
package unnamed

// Collects the upstream source and hands every value, together with the downstream emitter, to the sink
class ForwardingCollector(
    private val collector: FlowCollector,
    private val sink: ValueSink
) : FlowCollector {

    /**
     * The same emitter is passed to the sink on every call, so all values share one downstream
     * target.
     */
    override suspend fun collect(emitter: FlowEmitter) {
        // Forward every upstream value to the sink along with the downstream emitter
        collector.collect { value ->
            sink.send(emitter, value)
        }
    }
}
