/*
 * Base class of single-value sources such as ze1: subscribing hands the observer to αγθδλαθ.
 */
package unnamed;

public abstract class ls0<T> implements rs0<T> {

    @Override
    public final void λΩλΩγθλαδΩ(os0<? super T> observer) {
        if (observer == null) {
            throw new NullPointerException("observer is null");
        }
        αγθδλαθ(observer);
    }

    protected abstract void αγθδλαθ(os0<? super T> observer);
}
