/*
 * Checks the SingleToFlowable and SingleObserveOn operators and AbstractRejectingQueue.
 * QueueScheduler defers delivery, so a test can compare the observer's events before and after the
 * scheduled work runs. Log records each signal in arrival order.
 */
package unnamed;

import static org.junit.Assert.*;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.fuseable.QueueSubscription;
import io.reactivex.subjects.SingleSubject;
import io.reactivex.subscribers.TestSubscriber;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class RxCopiesTest {

    @Test
    public void singleToFlowableEmitsOnRequestAndPassesErrors() {
        // Subscribing with a request of 0 holds back even a value that is already available, until
        // request(1) is made.
        TestSubscriber<Integer> ts = new SingleToFlowable<>(Single.just(7)).test(0);
        ts.assertNoValues().assertNotComplete();
        ts.request(1);
        ts.assertResult(7);

        IOException boom = new IOException("boom");
        new SingleToFlowable<Integer>(Single.error(boom)).test().assertFailure(IOException.class);
    }

    @Test
    public void cancellingSingleToFlowableDisposesTheSource() {
        SingleSubject<Integer> source = SingleSubject.create();
        TestSubscriber<Integer> ts = new SingleToFlowable<>(source).test();
        // SingleSubject tracks its observers, which shows whether the adapter is still subscribed.
        // After cancel, a late success reaches nothing.
        assertTrue(source.hasObservers());
        ts.cancel();
        assertFalse(source.hasObservers());
        source.onSuccess(1);
        ts.assertEmpty();
    }

    /** A cancellable handle, a scheduler that queues tasks until runAll(), and an observer that logs events. */
    static final class Handle implements Disposable {
        boolean cancelled;
        public void dispose() { cancelled = true; }
        public boolean isDisposed() { return cancelled; }
    }

    static final class QueueScheduler extends Scheduler {
        final List<Runnable> tasks = new ArrayList<>();

        @Override
        public Disposable scheduleDirect(Runnable run) {
            Handle handle = new Handle();
            // The handle is checked when the task runs, not when it is queued, so disposing in
            // between skips the task.
            tasks.add(() -> { if (!handle.cancelled) run.run(); });
            return handle;
        }

        @Override
        public Worker createWorker() { throw new UnsupportedOperationException(); }

        /**
         * Runs a snapshot of the queued tasks in order, then empties the list.
         */
        void runAll() { new ArrayList<>(tasks).forEach(Runnable::run); tasks.clear(); }
    }

    static final class Log implements SingleObserver<Object> {
        final List<Object> events = new ArrayList<>();
        Disposable handle;
        /**
         * Keeps the handle the operator passes down, so a test can dispose the chain through it.
         */
        public void onSubscribe(Disposable h) { handle = h; events.add("subscribed"); }
        public void onSuccess(Object v) { events.add(v); }
        public void onError(Throwable e) { events.add(e); }
    }

    @Test
    public void singleObserveOnDeliversValueOrErrorThroughTheScheduler() {
        IOException boom = new IOException("boom");
        for (Object result : new Object[]{"value", boom}) {
            QueueScheduler scheduler = new QueueScheduler();
            Log log = new Log();
            new SingleObserveOn<Object>(o -> {
                o.onSubscribe(new Handle());
                if (result instanceof Throwable) o.onError((Throwable) result); else o.onSuccess(result);
            }, scheduler).subscribe(log);
            // Before runAll, only the subscription has arrived and one delivery task waits, for a
            // value and an error alike. onSubscribe passes through at once, and the result comes
            // only through the scheduler.
            assertEquals(List.of("subscribed"), log.events);
            assertEquals(1, scheduler.tasks.size());
            scheduler.runAll();
            assertEquals(List.of("subscribed", result), log.events);
        }
    }

    @Test
    public void disposingSingleObserveOnCancelsUpstreamAndPendingDelivery() {
        QueueScheduler scheduler = new QueueScheduler();
        Log log = new Log();
        Handle upstream = new Handle();
        SingleObserver<?>[] inner = new SingleObserver<?>[1];
        // Captures the operator's own upstream observer so the test can signal it after disposal.
        new SingleObserveOn<Object>(o -> { inner[0] = o; o.onSubscribe(upstream); }, scheduler).subscribe(log);
        assertFalse(log.handle.isDisposed());
        // Disposing downstream must dispose the upstream handle too.
        log.handle.dispose();
        assertTrue(log.handle.isDisposed());
        assertTrue(upstream.cancelled);
        // a late value is scheduled, but its task was cancelled at once
        ((SingleObserver<Object>) inner[0]).onSuccess("late");
        scheduler.runAll();
        assertEquals(List.of("subscribed"), log.events);
    }

    @Test
    public void abstractRejectingQueueRejectsBothOffers() {
        // Only the two offer methods come from AbstractRejectingQueue, and both must throw with
        // the same fixed message.
        QueueSubscription<String> q = new AbstractRejectingQueue<String>() {
            public int requestFusion(int mode) { return NONE; }
            public String poll() { return null; }
            public boolean isEmpty() { return true; }
            public void clear() { }
            public void request(long n) { }
            public void cancel() { }
        };
        assertEquals("Should not be called!", assertThrows(UnsupportedOperationException.class, () -> q.offer("a")).getMessage());
        assertEquals("Should not be called!", assertThrows(UnsupportedOperationException.class, () -> q.offer("a", "b")).getMessage());
    }
}
