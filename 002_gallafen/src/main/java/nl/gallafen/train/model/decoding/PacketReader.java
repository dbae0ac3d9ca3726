package nl.gallafen.train.model.decoding;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the messages of the layout protocol off a stream, one at a time, as PacketWriter frames
 * them: the length of the message (four bytes, big-endian), then its bytes.
 */
public final class PacketReader {

	private final DataInputStream input;

	public PacketReader(final InputStream input) {
		this.input = new DataInputStream(input);
	}

	/**
	 * Blocks until a whole message has arrived.
	 *
	 * @throws java.io.EOFException when the stream ends, also in the middle of a message
	 * @throws IOException when the length read is negative, or on any error of the stream
	 */
	public WriterEvent read() throws IOException {
		final int length = input.readInt();
		if (length < 0) {
			throw new IOException("Message length " + length);
		}
		final byte[] data = new byte[length];
		input.readFully(data);
		return new WriterEvent(data, length);
	}
}
