/*
 * Holds back a source's single result or error until Scheduler's scheduleDirect runs a Runnable,
 * then passes it to the downstream. subscribeActual subscribes the source with a new inner object
 * for each downstream SingleObserver. That object saves the value or error in its fields, and run
 * reads them back later. It is also an AtomicReference to the current Disposable: onSubscribe sets
 * it once, and each result replaces it with what scheduleDirect returned.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.SingleSource;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;

public final class SingleObserveOn<T> extends Single<T> {
    public final SingleSource<T> source;
    public final Scheduler scheduler;

    public SingleObserveOn(SingleSource<T> source, Scheduler scheduler) {
        this.source = source;
        this.scheduler = scheduler;
    }

    @Override
    public void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(new ObserveOnSingleObserver<>(observer,
                scheduler));
    }

    public static final class ObserveOnSingleObserver<T> extends AtomicReference<Disposable> implements SingleObserver<T>,
            Disposable, Runnable {
        public static final long serialVersionUID = 3528003840217436037L;
        public T value;
        public Throwable error;
        public final SingleObserver<? super T> downstream;
        public final Scheduler scheduler;

        public ObserveOnSingleObserver(SingleObserver<? super T> downstream,
                Scheduler scheduler) {
            this.downstream = downstream;
            this.scheduler = scheduler;
        }

        @Override
        public void onError(Throwable error) {
            this.error = error;
            // The error is stored before this is handed to scheduleDirect, so run finds it set.
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void onSuccess(T value) {
            this.value = value;
            DisposableHelper.replace(this, scheduler.scheduleDirect(this));
        }

        @Override
        public void run() {
            // The error is checked first: a non-null error goes to onError, and otherwise the
            // stored value goes to onSuccess, even if it is null.
            Throwable error = this.error;
            if (error != null) {
                downstream.onError(error);
            } else {
                downstream.onSuccess(value);
            }
        }

        @Override
        public void onSubscribe(Disposable d) {
            // The downstream gets this object, not the upstream Disposable, and only when setOnce
            // returns true.
            if (DisposableHelper.setOnce(this, d)) {
                downstream.onSubscribe(this);
            }
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public boolean isDisposed() {
            // This checks whichever Disposable is held now, which is the upstream one before a
            // result arrives and the one from scheduleDirect after.
            return DisposableHelper.isDisposed(get());
        }
    }
}
