package nl.gallafen.train.model.decoding;

import nl.gallafen.file.ByteSequence;

/**
 * One finished message of the layout protocol, header first, as ItemWriter builds it.
 */
public final class WriterEvent {
	/**
	 * The empty message. It carries no header, so the receiver skips it; it only keeps a quiet
	 * connection alive.
	 */
	public static final WriterEvent REFRESH = new WriterEvent(new byte[0], 0);

	private final ByteSequence data;

	/**
	 * The bytes are copied, so the buffer they came from may be used for the next message.
	 */
	public WriterEvent(final byte[] buffer, final int length) {
		this.data = ByteSequence.fromBytes(buffer, 0, length);
	}

	public ByteSequence getData() {
		return data;
	}

	public int size() {
		return data.length();
	}
}
