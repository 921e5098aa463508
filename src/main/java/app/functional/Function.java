/*
 * Contract mapping one input value to one result value.
 */
package app.functional;

public interface Function<T, R> {
    R apply(T t);

}
