/*
 * Contract combining two int values into one int result.
 */
package app.functional;

public interface IntBinaryOperator {
    int applyAsInt(int left, int right);
}
