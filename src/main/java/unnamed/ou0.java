/*
 * Rules for a jt0 held in an AtomicReference: DISPOSED marks a slot whose handle was cancelled,
 * and any handle put into such a slot is cancelled at once.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public enum ou0 implements jt0 {
    DISPOSED;

    @Override
    public void αλθθγ() {
        // DISPOSED itself has nothing to cancel.
    }

    @Override
    public boolean βπββΩ() {
        return true;
    }

    public static boolean isDisposed(jt0 handle) {
        return handle == DISPOSED;
    }

    /** Puts next in the slot; returns false and cancels next if the slot was already DISPOSED. */
    public static boolean replace(AtomicReference<jt0> slot, jt0 next) {
        for (;;) {
            jt0 current = slot.get();
            if (current == DISPOSED) {
                if (next != null) {
                    next.αλθθγ();
                }
                return false;
            }
            if (slot.compareAndSet(current, next)) {
                return true;
            }
        }
    }

    /** Puts handle in an empty slot; otherwise cancels handle and returns false. */
    public static boolean setOnce(AtomicReference<jt0> slot, jt0 handle) {
        if (handle == null) {
            throw new NullPointerException("handle is null");
        }
        if (!slot.compareAndSet(null, handle)) {
            handle.αλθθγ();
            return false;
        }
        return true;
    }

    /** Marks the slot DISPOSED and cancels the handle it held; false if it was DISPOSED already. */
    public static boolean dispose(AtomicReference<jt0> slot) {
        jt0 current = slot.get();
        if (current != DISPOSED) {
            current = slot.getAndSet(DISPOSED);
            if (current != DISPOSED) {
                if (current != null) {
                    current.αλθθγ();
                }
                return true;
            }
        }
        return false;
    }
}
