/*
 * Contract combining two double values into one double result.
 */
package app.functional;

public interface DoubleBinaryOperator {
    double applyAsDouble(double left, double right);
}
