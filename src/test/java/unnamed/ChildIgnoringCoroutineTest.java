/*
 * Checks that ChildIgnoringCoroutine stays active when a child is cancelled with
 * ChildCancelledException. Any other child failure cancels it, whether the failure comes from a
 * real child job or from a direct childCancelled call.
 */
package unnamed;

import static org.junit.Assert.*;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.flow.internal.ChildCancelledException;
import org.junit.Test;

public class ChildIgnoringCoroutineTest {
    /**
     * The empty context and a completion that drops the result leave only the job state to check.
     */
    private static ChildIgnoringCoroutine<String> newCoroutine() {
        return new ChildIgnoringCoroutine<>(EmptyCoroutineContext.INSTANCE, new Continuation<String>() {
            public CoroutineContext getContext() { return EmptyCoroutineContext.INSTANCE; }
            public void resumeWith(Object result) { }
        });
    }

    @Test
    public void childCancelledExceptionDoesNotCancelIt() {
        ChildIgnoringCoroutine<String> coroutine = newCoroutine();
        assertTrue(coroutine.childCancelled(new ChildCancelledException()));
        assertTrue(coroutine.isActive());
        assertFalse(coroutine.isCancelled());
    }

    @Test
    public void anyOtherChildFailureCancelsIt() {
        ChildIgnoringCoroutine<String> coroutine = newCoroutine();
        // A job created with the coroutine as its parent reports its failure through
        // childCancelled, so the parent is cancelled with that exception as the cause.
        CompletableJob child = JobKt.Job(coroutine);
        child.completeExceptionally(new IllegalStateException("child failed"));
        assertTrue(coroutine.isCancelled());
        assertTrue(coroutine.getCancellationException().getCause() instanceof IllegalStateException);

        ChildIgnoringCoroutine<String> other = newCoroutine();
        assertTrue(other.childCancelled(new RuntimeException()));
        assertTrue(other.isCancelled());
    }
}
