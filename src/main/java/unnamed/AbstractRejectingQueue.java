/*
 * Extending AtomicInteger gives each instance an atomic int for subclasses to use. Both offer
 * overloads are final, so no subclass can accept values through them.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicInteger;

import io.reactivex.internal.fuseable.QueueSubscription;

/**
 * Base class whose offer methods are not supported and always throw.
 *
 * @param <T> the queue value type
 */
public abstract class AbstractRejectingQueue<T> extends AtomicInteger implements QueueSubscription<T> {
    public static final long serialVersionUID = -6671519529404341862L;

    @Override
    public final boolean offer(T value) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public final boolean offer(T v1, T v2) {
        throw new UnsupportedOperationException("Should not be called!");
    }
}
