/*
 * Contract for an action taking one primitive double and returning nothing.
 */
package app.functional;

public interface DoubleConsumer {
    void accept(double value);
}
