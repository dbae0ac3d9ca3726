package nl.gallafen.train.data;

/**
 * A {@link Packet} that goes to a receiver in answer to its poll: the message that a queue of
 * commands makes from the command that is due.
 */
public abstract class Response extends Packet {

	protected Response(byte[] data) {
		super(data);
	}
}
