package nl.gallafen.train.control;

import java.util.function.Consumer;

/**
 * Source of the messages an interface receives. Each call of {@link #read(Consumer)} reads one
 * message from the input and hands it to the consumer; a message that is skipped or not valid may
 * reach the consumer not at all.
 */
public interface Source
{
	/**
	 * Reads the next message and passes it to the consumer. Blocks until input is available.
	 */
	void read(Consumer consumer);
}
