/*
 * Contract mapping one object to a primitive double result.
 */
package app.functional;

public interface ToDoubleFunction<T> {
    double applyAsDouble(T t);
}
