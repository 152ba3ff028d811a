/*
 * A small option type with two cases: SomeOptional wraps a value and NoneOptional holds none.
 * Callers build instances with of, empty or ofNullable and read them through get, ifPresent,
 * toList or iteration. Iteration runs over toList, so it yields one element for Some and none for
 * None.
 */
package util.optional;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class Optional<T> implements Iterable<T> {

	public abstract void ifPresent(ValueConsumer<T> consumer);

	public abstract T get();

	@Override
	public Iterator<T> iterator() {
		return toList().iterator();
	}

	public abstract List<T> toList();

	public static class SomeOptional<T> extends Optional<T> {
		final private T value;

		public SomeOptional(T value) {
			this.value = value;
		}

		public T get() {
			return value;
		}

		@Override
		public void ifPresent(ValueConsumer<T> consumer) {
			consumer.apply(get());
		}

		@Override
		public String toString() {
			return String.format("Some(%s)", value.toString());
		}

		@Override
		public List<T> toList() {
			return Collections.singletonList(get());
		}
	}

	public static class NoneOptional<T> extends Optional<T> {

		@Override
		public void ifPresent(ValueConsumer<T> consumer) {
		}

		@Override
		public T get() {
			// get on None always throws, so callers that may hold None read through ifPresent or
			// toList instead.
			throw new UnsupportedOperationException("Cannot resolve value on None");
		}

		@Override
		public List<T> toList() {
			return Collections.emptyList();
		}

		@Override
		public String toString() {
			return "None";
		}
	}

	/**
	 * Null gives None and any other value gives Some; of itself does not check for null.
	 */
	public static <S> Optional<S> ofNullable(S value) {
		return (value == null) ? Optional.empty() : Optional.of(value);
	}

	public static <S> Optional<S> empty() {
		return new NoneOptional<S>();
	}

	public static <S> Optional<S> of(S value) {
		return new SomeOptional<S>(value);
	}
}
