/*
 * Runs all work on one ScheduledExecutorService held in an AtomicReference. shutdown swaps in a
 * sentinel executor that is already shut down, and start replaces that sentinel with a fresh
 * executor. Direct tasks run at once when the delay is zero or less and are scheduled otherwise. A
 * RejectedExecutionException goes to RxJavaPlugins.onError and returns EmptyDisposable. Each
 * worker keeps the executor that was current when it was created and tracks its tasks in a
 * CompositeDisposable.
 */
package unnamed;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.Scheduler;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.internal.schedulers.ScheduledDirectPeriodicTask;
import io.reactivex.internal.schedulers.ScheduledDirectTask;
import io.reactivex.internal.schedulers.ScheduledRunnable;
import io.reactivex.internal.schedulers.SchedulerPoolFactory;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * Scheduler that runs its work on one shared ScheduledExecutorService.
 */
public final class SingleScheduler extends Scheduler {

    public static final String THREAD_NAME = "RxSingleScheduler";
    public static final String PRIORITY_KEY = "rx2.single-priority";

    /**
     * This executor is shut down in the static block and works as a marker: when the reference
     * holds it, the scheduler counts as shut down, and any task sent to it is rejected.
     */
    public static final ScheduledExecutorService SHUTDOWN_EXECUTOR;
    public static final RxThreadFactory THREAD_FACTORY;

    public final ThreadFactory threadFactory;
    public final AtomicReference<ScheduledExecutorService> executor;

    static {
        SHUTDOWN_EXECUTOR = Executors.newScheduledThreadPool(0);
        SHUTDOWN_EXECUTOR.shutdown();

        // Clamps the system property to 1..10: a value of 15 becomes 10, 0 becomes 1, and if the
        // property is missing the result is 5.
        int priority = Math.max(Thread.MIN_PRIORITY, Math.min(Thread.MAX_PRIORITY,
                Integer.getInteger(PRIORITY_KEY, Thread.NORM_PRIORITY)));

        THREAD_FACTORY = new RxThreadFactory(THREAD_NAME, priority, true);
    }

    public SingleScheduler() {
        this(THREAD_FACTORY);
    }

    public SingleScheduler(ThreadFactory threadFactory) {
        this.threadFactory = threadFactory;
        this.executor = new AtomicReference<ScheduledExecutorService>();
        this.executor.lazySet(createExecutor(threadFactory));
    }

    public static ScheduledExecutorService createExecutor(ThreadFactory threadFactory) {
        return SchedulerPoolFactory.create(threadFactory);
    }

    @Override
    public void shutdown() {
        ScheduledExecutorService tempExecutor = executor.get();
        if (tempExecutor != SHUTDOWN_EXECUTOR) {
            ScheduledExecutorService next = SHUTDOWN_EXECUTOR;
            // getAndSet means that when calls race, only one gets the live executor back and shuts
            // it down; the others get the sentinel back and skip it.
            ScheduledExecutorService actual = executor.getAndSet(next);
            if (actual != next) {
                // shutdownNow also cancels queued tasks and interrupts running ones.
                actual.shutdownNow();
            }
        }
    }

    @Override
    public void start() {
        ScheduledExecutorService next = null;
        // CAS loop that creates at most one executor per call and installs it only while the
        // sentinel is in place.
        for (; ; ) {
            ScheduledExecutorService current = executor.get();
            if (current != SHUTDOWN_EXECUTOR) {
                if (next != null) {
                    // Another thread started the scheduler first, so the executor built here is
                    // dropped.
                    next.shutdown();
                }
                return;
            }
            if (next == null) {
                next = createExecutor(threadFactory);
            }
            if (executor.compareAndSet(current, next)) {
                return;
            }
        }
    }

    @NonNull
    @Override
    public Worker createWorker() {
        // The worker keeps this executor, so after a later shutdown its tasks are rejected rather
        // than moved to a new executor.
        return new SingleWorker(executor.get());
    }

    @NonNull
    @Override
    public Disposable schedulePeriodicallyDirect(@NonNull Runnable run, long initialDelay, long period, TimeUnit unit) {
        Runnable decoratedRun = RxJavaPlugins.onSchedule(run);

        // scheduleAtFixedRate rejects a period of zero or less, so that case uses
        // InstantPeriodicTask, which reruns the task back to back on exec.
        if (period <= 0L) {
            ScheduledExecutorService exec = this.executor.get();
            InstantPeriodicTask sr = new InstantPeriodicTask(decoratedRun, exec);
            Future<?> f;
            try {
                if (initialDelay <= 0L) {
                    f = exec.submit(sr);
                } else {
                    f = exec.schedule(sr, initialDelay, unit);
                }
                // The first future is stored so that disposing the task can cancel the pending
                // first run.
                sr.setFirst(f);
            } catch (RejectedExecutionException ex) {
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }
            return sr;
        }

        ScheduledDirectPeriodicTask sr = new ScheduledDirectPeriodicTask(decoratedRun);
        try {
            Future<?> f = executor.get().scheduleAtFixedRate(sr, initialDelay, period, unit);
            // Storing the future lets disposal cancel the repeating schedule.
            sr.setFuture(f);
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
        return sr;
    }

    @NonNull
    @Override
    public Disposable scheduleDirect(@NonNull Runnable run, long delay, TimeUnit unit) {
        ScheduledDirectTask task = new ScheduledDirectTask(RxJavaPlugins.onSchedule(run));
        try {
            Future<?> f;
            if (delay <= 0L) {
                f = executor.get().submit(task);
            } else {
                f = executor.get().schedule(task, delay, unit);
            }
            task.setFuture(f);
        } catch (RejectedExecutionException ex) {
            RxJavaPlugins.onError(ex);
            return EmptyDisposable.INSTANCE;
        }
        return task;
    }

    public static final class SingleWorker extends Scheduler.Worker {
        public final ScheduledExecutorService executor;

        public final CompositeDisposable tasks;

        public volatile boolean disposed;

        public SingleWorker(ScheduledExecutorService executor) {
            this.executor = executor;
            this.tasks = new CompositeDisposable();
        }

        @Override
        public void dispose() {
            if (!disposed) {
                disposed = true;
                tasks.dispose();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }

        @NonNull
        @Override
        public Disposable schedule(@NonNull Runnable action, long delayTime,
                                 @NonNull TimeUnit unit) {
            // A disposed worker accepts no more work and returns a no-op Disposable.
            if (disposed) {
                return EmptyDisposable.INSTANCE;
            }
            Runnable decoratedRun = RxJavaPlugins.onSchedule(action);
            ScheduledRunnable run = new ScheduledRunnable(decoratedRun, tasks);
            // The task is registered before it is submitted, so disposing the worker can cancel it
            // even while it is still pending.
            tasks.add(run);

            try {
                Future<?> f;
                if (delayTime <= 0L) {
                    // The Callable cast selects the submit and schedule overloads that take a
                    // Callable.
                    f = executor.submit((Callable<Object>) run);
                } else {
                    f = executor.schedule((Callable<Object>) run, delayTime, unit);
                }
                run.setFuture(f);
            } catch (RejectedExecutionException ex) {
                // A rejection disposes the whole worker, which cancels every task it still tracks.
                dispose();
                RxJavaPlugins.onError(ex);
                return EmptyDisposable.INSTANCE;
            }

            return run;
        }
    }
}
