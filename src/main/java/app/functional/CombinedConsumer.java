/*
 * Package-private consumer holding two consumers; each accept hands the value to both through
 * Consumers.acceptBoth, first then second.
 */
package app.functional;

final class CombinedConsumer<T> implements Consumer<T> {
    private final Consumer<? super T> first;
    private final Consumer<? super T> second;

    private CombinedConsumer(Consumer<? super T> consumer1, Consumer<? super T> consumer2) {
        this.first = consumer1;
        this.second = consumer2;
    }

    /**
     * Instances come only from this factory, since the constructor is private.
     */
    public static <T> Consumer<T> of(Consumer<? super T> consumer1, Consumer<? super T> consumer2) {
        return new CombinedConsumer(consumer1, consumer2);
    }

    @Override
    public void accept(T t) {
        Consumers.acceptBoth(this.first, this.second, t);
    }
}
