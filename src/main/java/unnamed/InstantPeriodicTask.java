/*
 * Runs a task again and again on one executor, back to back, for SingleScheduler's periodic tasks
 * with a period of zero or less. Own type: RxJava's class of this name is package-private.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.disposables.Disposable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * The same object is the Callable given to the executor and the Disposable handed to callers. Each
 * run submits itself again, so the task repeats with no pause until disposed.
 */
final class InstantPeriodicTask implements Callable<Void>, Disposable {

    /**
     * A marker that dispose puts into first and rest. Once it is there, set cancels any later
     * future instead of storing it.
     */
    static final FutureTask<Void> CANCELLED = new FutureTask<Void>(new Runnable() {
        @Override
        public void run() {
        }
    }, null);

    final Runnable task;
    final ExecutorService executor;
    final AtomicReference<Future<?>> first = new AtomicReference<Future<?>>();
    final AtomicReference<Future<?>> rest = new AtomicReference<Future<?>>();
    volatile Thread runner;

    InstantPeriodicTask(Runnable task, ExecutorService executor) {
        this.task = task;
        this.executor = executor;
    }

    @Override
    public Void call() {
        // Saved so that cancelling from inside the task does not interrupt its own thread.
        runner = Thread.currentThread();
        try {
            // If the task throws, the catch reports the error and nothing is submitted again, so
            // the repetition ends.
            task.run();
            set(rest, executor.submit(this));
        } catch (Throwable ex) {
            RxJavaPlugins.onError(ex);
        } finally {
            runner = null;
        }
        return null;
    }

    void setFirst(Future<?> f) {
        set(first, f);
    }

    private void set(AtomicReference<Future<?>> ref, Future<?> f) {
        for (;;) {
            Future<?> current = ref.get();
            if (current == CANCELLED) {
                // The task is already disposed, so the new future is cancelled, with interruption
                // only from a thread other than the runner.
                f.cancel(runner != Thread.currentThread());
                return;
            }
            // Loops again if dispose swapped in CANCELLED between the read and the swap.
            if (ref.compareAndSet(current, f)) {
                return;
            }
        }
    }

    @Override
    public void dispose() {
        cancel(first);
        cancel(rest);
    }

    private void cancel(AtomicReference<Future<?>> ref) {
        Future<?> current = ref.getAndSet(CANCELLED);
        if (current != null && current != CANCELLED) {
            current.cancel(runner != Thread.currentThread());
        }
    }

    @Override
    public boolean isDisposed() {
        // Only first is checked, since dispose marks both references.
        return first.get() == CANCELLED;
    }
}
