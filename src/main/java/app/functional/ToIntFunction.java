/*
 * Contract mapping one object to a primitive int result.
 */
package app.functional;

public interface ToIntFunction<T> {
    int applyAsInt(T t);
}
