/*
 * Contract for an action taking one primitive int and returning nothing.
 */
package app.functional;

public interface IntConsumer {
    void accept(int value);
}
