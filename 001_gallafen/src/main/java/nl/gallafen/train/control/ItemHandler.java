package nl.gallafen.train.control;

import nl.gallafen.train.data.FixedBytes;
import nl.gallafen.util.Command;

public interface ItemHandler
{
	default void start() {}

	void handle(FixedBytes data);

	/**
	 * The cast requires messages to iterate FixedBytes; each one goes to handle in iteration
	 * order.
	 */
	default void handleAll(final Command messages) {
		final var handler= this;
		for (final FixedBytes message: (Iterable<FixedBytes>)messages) {
			handler.handle(message);
		}
	}
}
