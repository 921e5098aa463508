/*
 * Function contract taking two arguments of separate types and returning one result.
 */
package app.functional;

public interface BiFunction<T, U, R> {
    R apply(T t, U u);
}
