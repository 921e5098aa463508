/*
 * Contract for an action taking one primitive long and returning nothing.
 */
package app.functional;

public interface LongConsumer {
    void accept(long value);
}
