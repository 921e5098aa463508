/*
 * Static helpers for chaining consumers: andThen checks both arguments are non-null and wraps them
 * in a CombinedConsumer.
 */
package app.functional;

public final class Consumers {

    public static <T> Consumer<T> andThen(Consumer<? super T> before, Consumer<? super T> after) {
        java8.util.Objects.requireNonNull(before);
        java8.util.Objects.requireNonNull(after);
        return CombinedConsumer.of(before, after);
    }

    /**
     * If first throws, second is never called for that value.
     */
    static <T> void acceptBoth(Consumer<? super T> first, Consumer<? super T> second, T value) {
        first.accept(value);
        second.accept(value);
    }
}
