/*
 * Contract producing a value on demand from no arguments.
 */
package app.functional;

public interface Supplier<T> {
    T get();
}
