/*
 * Contract mapping one object to a primitive long result.
 */
package app.functional;

public interface ToLongFunction<T> {
    long applyAsLong(T t);
}
