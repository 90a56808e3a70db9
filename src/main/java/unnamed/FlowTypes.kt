/*
 * Types of ForwardingCollector: FlowCollector is a kotlinx Flow of any values, FlowEmitter the
 * kotlinx FlowCollector that receives them, and ValueSink the step that gets each upstream value
 * together with the downstream emitter.
 */
package unnamed

typealias FlowCollector = kotlinx.coroutines.flow.Flow<Any?>

typealias FlowEmitter = kotlinx.coroutines.flow.FlowCollector<Any?>

fun interface ValueSink {
    suspend fun send(emitter: FlowEmitter, value: Any?)
}
