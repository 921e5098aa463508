/*
 * Contract producing a result object from one primitive long argument.
 */
package app.functional;

public interface LongFunction<R> {
    R apply(long value);
}
