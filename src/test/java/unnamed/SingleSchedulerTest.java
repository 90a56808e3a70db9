/*
 * Runs SingleScheduler on real threads. Direct, delayed and periodic tasks must share one named
 * thread, and a disposed worker must run nothing further. After shutdown, the three kinds of
 * schedule call tested are rejected through the RxJava error handler until start brings the
 * scheduler back. Latches with a 5 s limit wait for work on the scheduler thread.
 */
package unnamed;

import static org.junit.Assert.*;

import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.internal.disposables.EmptyDisposable;
import io.reactivex.plugins.RxJavaPlugins;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Test;

public class SingleSchedulerTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh scheduler.
     */
    private final SingleScheduler scheduler = new SingleScheduler();
    private final List<Throwable> errors = new CopyOnWriteArrayList<>();

    @After
    public void tearDown() {
        scheduler.shutdown();
        // Removes the error handler that one test installs, so it cannot catch errors from later
        // tests.
        RxJavaPlugins.reset();
    }

    /**
     * Runs the scheduling action, waits for the task's latch and returns the thread name the task
     * stored. A one-element array carries the name because a Java lambda can only capture
     * effectively final locals.
     */
    private static String threadOf(Runnable schedule, CountDownLatch done, String[] name) throws Exception {
        schedule.run();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return name[0];
    }

    @Test
    public void directDelayedAndPeriodicTasksRunOnItsOneThread() throws Exception {
        String[] name = new String[1];
        CountDownLatch direct = new CountDownLatch(1);
        String first = threadOf(() -> scheduler.scheduleDirect(() -> { name[0] = Thread.currentThread().getName(); direct.countDown(); }), direct, name);
        assertTrue(first, first.startsWith("RxSingleScheduler-"));

        CountDownLatch delayed = new CountDownLatch(1);
        long start = System.nanoTime();
        assertEquals(first, threadOf(() -> scheduler.scheduleDirect(() -> { name[0] = Thread.currentThread().getName(); delayed.countDown(); }, 50, TimeUnit.MILLISECONDS), delayed, name));
        assertTrue(System.nanoTime() - start >= TimeUnit.MILLISECONDS.toNanos(50));

        for (long period : new long[]{5, 0}) { // 0 takes the back-to-back path
            CountDownLatch three = new CountDownLatch(3);
            AtomicInteger runs = new AtomicInteger();
            Disposable d = scheduler.schedulePeriodicallyDirect(() -> { runs.incrementAndGet(); name[0] = Thread.currentThread().getName(); three.countDown(); }, 0, period, TimeUnit.MILLISECONDS);
            assertTrue(three.await(5, TimeUnit.SECONDS));
            assertEquals(first, name[0]);
            d.dispose();
            // The first pause lets a run already under way finish, and the count must then stay
            // fixed over the second pause.
            Thread.sleep(30);
            int after = runs.get();
            Thread.sleep(30);
            assertEquals("period " + period, after, runs.get());
            assertTrue(d.isDisposed());
        }
    }

    @Test
    public void disposedWorkerRunsNoMoreTasks() throws Exception {
        Scheduler.Worker worker = scheduler.createWorker();
        AtomicInteger runs = new AtomicInteger();
        CountDownLatch ran = new CountDownLatch(1);
        worker.schedule(() -> { runs.incrementAndGet(); ran.countDown(); });
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // This 50 ms task is disposed with the worker before it is due, and a schedule after
        // dispose gives EmptyDisposable. So after 100 ms only the first run has counted.
        worker.schedule(runs::incrementAndGet, 50, TimeUnit.MILLISECONDS);
        worker.dispose();
        assertTrue(worker.isDisposed());
        assertSame(EmptyDisposable.INSTANCE, worker.schedule(runs::incrementAndGet));
        Thread.sleep(100);
        assertEquals(1, runs.get());
    }

    @Test
    public void shutdownRejectsTasksUntilStart() throws Exception {
        RxJavaPlugins.setErrorHandler(errors::add);
        Scheduler.Worker oldWorker = scheduler.createWorker();
        scheduler.shutdown();
        assertSame(EmptyDisposable.INSTANCE, scheduler.scheduleDirect(() -> { }));
        assertSame(EmptyDisposable.INSTANCE, scheduler.schedulePeriodicallyDirect(() -> { }, 0, 1, TimeUnit.SECONDS));
        assertSame(EmptyDisposable.INSTANCE, oldWorker.schedule(() -> { }));
        assertTrue(oldWorker.isDisposed());
        // Each of the three rejected calls reports one UndeliverableException wrapping a
        // RejectedExecutionException.
        assertEquals(3, errors.size());
        for (Throwable e : errors) {
            assertTrue(e instanceof UndeliverableException && e.getCause() instanceof RejectedExecutionException);
        }

        scheduler.start();
        CountDownLatch ran = new CountDownLatch(1);
        scheduler.scheduleDirect(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // start serves the scheduler again but not the worker made before shutdown, and it adds no
        // errors.
        assertTrue(oldWorker.isDisposed());
        assertEquals(3, errors.size());
    }
}
