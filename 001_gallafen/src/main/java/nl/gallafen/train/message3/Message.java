package nl.gallafen.train.message3;

import java.util.Arrays;

import nl.gallafen.train.data.FixedBytes;

/**
 * One message read from the stream, held as its bytes.
 */
public final class Message extends FixedBytes {

	/**
	 * Copies the message bytes, so the reader may reuse its buffer.
	 */
	public static Message of(final byte[] buffer, final int offset, final int length) {
		return new Message(Arrays.copyOfRange(buffer, offset, offset + length));
	}

	private Message(final byte[] data) {
		super(data);
	}
}
