/*
 * Contract combining two long values into one long result.
 */
package app.functional;

public interface LongBinaryOperator {
    long applyAsLong(long left, long right);
}
