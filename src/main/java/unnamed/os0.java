/*
 * Receives a single source's events: Σμλγ with the handle to cancel it, then onSuccess or onError.
 */
package unnamed;

public interface os0<T> {
    void Σμλγ(jt0 handle);

    void onSuccess(T value);

    void onError(Throwable error);
}
