/*
 * Builds a select by collecting clause registrations as deferred tasks instead of registering them
 * right away. Each invoke or onTimeout call only appends a closure that will later register its
 * clause or timeout on the shared SelectBuilderImpl scope. execute must be called after all clauses
 * are added. It shuffles the tasks, runs them unless the scope is already selected, and returns the
 * scope's result.
 */
package unnamed;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.PublishedApi;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.selects.SelectBuilder;
import kotlinx.coroutines.selects.SelectBuilderImpl;
import kotlinx.coroutines.selects.SelectClause0;
import kotlinx.coroutines.selects.SelectClause1;
import kotlinx.coroutines.selects.SelectClause2;

@PublishedApi
public final class PendingActionQueue<R> implements SelectBuilder<R> {

    @NotNull
    public final SelectBuilderImpl<R> scope;
    /**
     * Filled only by the clause methods. execute never clears it, so calling execute twice on an
     * unselected scope would register everything again.
     */
    @NotNull
    public final ArrayList<Function0<Unit>> pendingTasks;

    /**
     * Create an instance with underlying {@link SelectBuilderImpl}.
     */
    public PendingActionQueue(@NotNull Continuation<? super R> uCont) {
        scope = new SelectBuilderImpl<>(uCont);
        pendingTasks = new ArrayList<>();
    }

    @Override
    public <P, Q> void invoke(@NotNull SelectClause2<? super P, ? extends Q> clauseSource, @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block) {
        // This overload is not queued here. It is handed to the interface's default implementation
        // with this builder as receiver.
        SelectBuilder.DefaultImpls.invoke(this, clauseSource, block);
    }

    @Override
    public <Q> void invoke(@NotNull SelectClause1<? extends Q> clause, @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block) {
        // Nothing touches the scope until execute runs this closure, which keeps the clause and
        // block captured until then.
        pendingTasks.add(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                invokeBlock();
                return Unit.INSTANCE;
            }

            private void invokeBlock() {
                clause.registerSelectClause1(getScope(), block);
            }
        });
    }

    @Override
    public void onTimeout(long timeMillis, @NotNull Function1<? super Continuation<? super R>, ?> block) {
        // Queuing the timeout puts it through the same shuffle as the other clauses.
        pendingTasks.add(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                invokeBlock();
                return Unit.INSTANCE;
            }

            private void invokeBlock() {
                getScope().onTimeout(timeMillis, block);
            }
        });
    }

    @Override
    public void invoke(@NotNull SelectClause0 receiver, @NotNull Function1<? super Continuation<? super R>, ?> block) {
        pendingTasks.add(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                invokeBlock();
                return Unit.INSTANCE;
            }

            private void invokeBlock() {
                receiver.registerSelectClause0(getScope(), block);
            }
        });
    }

    @Override
    public <P, Q> void invoke(@NotNull SelectClause2<? super P, ? extends Q> clauseSource, P param,
                              @NotNull Function2<? super Q, ? super Continuation<? super R>, ?> block) {
        pendingTasks.add(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                invokeBlock();
                return Unit.INSTANCE;
            }

            private void invokeBlock() {
                clauseSource.registerSelectClause2(getScope(), param, block);
            }
        });
    }

    @PublishedApi
    @Nullable
    public final Object execute() {
        // When the scope is already selected, registration is skipped and only the result is
        // fetched.
        if (!scope.isSelected()) {
            // Register the clauses in random order
            try {
                // The shuffle reorders the list in place, so getPendingTasks shows the shuffled
                // order afterwards.
                Collections.shuffle(pendingTasks);
                for (Function0<?> task : pendingTasks) {
                    task.invoke();
                }
            } catch (Throwable e) {
                // The first failing registration stops the remaining tasks. Its exception goes to
                // the scope, and control still falls through to getResult.
                scope.handleBuilderException(e);
            }
        }

        return scope.getResult();
    }

    @PublishedApi
    public final void onError(@NotNull Throwable throwable) {
        scope.handleBuilderException(throwable);
    }

    @NotNull
    public final SelectBuilderImpl<R> getScope() {
        return scope;
    }

    @NotNull
    public final ArrayList<Function0<Unit>> getPendingTasks() {
        // Returns the live list rather than a copy, so callers can change what execute will run.
        return pendingTasks;
    }
}
