/*
 * A scope coroutine with the given context and continuation that changes only how a child's
 * cancellation reaches it.
 */
package unnamed;

import kotlinx.coroutines.flow.internal.ChildCancelledException;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import org.jetbrains.annotations.NotNull;

/*
 * Coroutine that accepts a child's cancellation by ChildCancelledException
 * without passing it on; any other cause goes to cancelImpl.
 */
public final class ChildIgnoringCoroutine<T> extends ScopeCoroutine<T> {
    public ChildIgnoringCoroutine(@NotNull CoroutineContext context, @NotNull Continuation<? super T> uCont) {
        super(context, uCont);
    }

    @Override
    public boolean childCancelled(@NotNull Throwable exception) {
        if (exception instanceof ChildCancelledException) return true;
        // Any other cause cancels this coroutine through cancelImpl, and that result is returned
        // as whether the cause was handled.
        return cancelImpl$kotlinx_coroutines_core(exception);
    }
}
