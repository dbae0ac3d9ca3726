package nl.gallafen.util;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;

/**
 * Accumulator computed by a function.
 *
 */
final class FunctionAccumulator extends EntryAccumulator implements BiConsumer {

	// Fields
	private final BiFunction fun;

	// Constructors

	/**
	 * Constructs an accumulator storing the results of a function.
	 * 
	 * @param fun function applied to each key and value.
	 */
	public FunctionAccumulator(final BiFunction fun) {
		this.fun = fun;
	}

	// BiConsumer implementation

	/**
	 * {@inheritDoc}
	 */
	public void accept(final Object key, final Object value) {
		// Each call replaces the previous result, so only the last entry's result survives.
		setValue(fun.apply(key, value));
	}

}
