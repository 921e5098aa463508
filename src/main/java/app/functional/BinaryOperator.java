/*
 * Narrows the two-argument function so both inputs and the result share one type.
 */
package app.functional;

public interface BinaryOperator<T> extends BiFunction<T, T, T> {

}
