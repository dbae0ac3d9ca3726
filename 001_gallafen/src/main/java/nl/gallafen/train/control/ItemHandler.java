/*
 * Receives FixedBytes messages. handleAll passes each element of the list to handle, in iteration
 * order, and start does nothing by default.
 */
package nl.gallafen.train.control;

import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.ImmutableList;

public interface ItemHandler
{
	default void start() {}

	void handle(FixedBytes data);

	default void handleAll(final ImmutableList messages) {
		final var handler= this;
		for (final FixedBytes message: (Iterable<FixedBytes>)messages) {
			handler.handle(message);
		}
	}
}
