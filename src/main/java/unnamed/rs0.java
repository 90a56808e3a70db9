/*
 * A source of one value or one error (ze1's source); λΩλΩγθλαδΩ subscribes an observer to it.
 */
package unnamed;

public interface rs0<T> {
    void λΩλΩγθλαδΩ(os0<? super T> observer);
}
