/*
 * Contract testing one value and answering true or false.
 */
package app.functional;

public interface Predicate<T> {
    boolean test(T t);
}
