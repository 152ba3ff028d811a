/*
 * Callback that Optional.ifPresent calls once with a Some's value.
 */
package util.optional;

public interface ValueConsumer<T> {

	void apply(T value);

}
