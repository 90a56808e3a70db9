/*
 * Turns a single-value source into a Flowable. Each subscriber gets a new observer, which is also
 * a DeferredScalarSubscription. onSubscribe stores the upstream Disposable and passes the observer
 * itself downstream as the Subscription. onSuccess delivers the value through complete, and cancel
 * disposes the upstream as well.
 */
package unnamed;

import io.reactivex.Flowable;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.subscriptions.DeferredScalarSubscription;
import org.reactivestreams.Subscriber;

/**
 * Wraps a SingleSource and exposes it as a Flowable.
 *
 * @param <T> the value type
 */
public final class SingleToFlowable<T> extends Flowable<T> {

    public final SingleSource<? extends T> source;

    public SingleToFlowable(SingleSource<? extends T> source) {
        this.source = source;
    }

    @Override
    public void subscribeActual(Subscriber<? super T> s) {
        // Each subscription to the Flowable starts its own subscription to the source.
        source.subscribe(new SingleToFlowableObserver<T>(s));
    }

    public static final class SingleToFlowableObserver<T>
            extends DeferredScalarSubscription<T>
            implements SingleObserver<T> {

        public static final long serialVersionUID = 187782011903685568L;

        public Disposable upstream;

        public SingleToFlowableObserver(Subscriber<? super T> downstream) {
            super(downstream);
        }

        @Override
        public void cancel() {
            super.cancel();
            // Disposing the upstream keeps a cancelled subscriber from receiving the value later.
            upstream.dispose();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onSuccess(T value) {
            // complete emits the value and then completes, respecting the downstream's outstanding
            // request.
            complete(value);
        }

        @Override
        public void onSubscribe(Disposable d) {
            // validate accepts only the first Disposable, so a second onSubscribe never replaces
            // the stored upstream.
            if (DisposableHelper.validate(upstream, d)) {
                upstream = d;

                downstream.onSubscribe(this);
            }
        }

    }
}
