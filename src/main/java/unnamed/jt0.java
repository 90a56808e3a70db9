/*
 * A handle to cancel work: αλθθγ cancels it, βπββΩ tells whether it has been cancelled.
 */
package unnamed;

public interface jt0 {
    void αλθθγ();

    boolean βπββΩ();
}
