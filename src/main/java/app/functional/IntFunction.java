/*
 * Contract producing a result object from one primitive int argument.
 */
package app.functional;

public interface IntFunction<R> {
    R apply(int value);
}
