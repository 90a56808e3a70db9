/*
 * Runs Runnables somewhere (a thread, a loop): ΣμθΩβππ takes a task to run and returns a handle
 * that cancels it.
 */
package unnamed;

public interface ks0 {
    jt0 ΣμθΩβππ(Runnable run);
}
