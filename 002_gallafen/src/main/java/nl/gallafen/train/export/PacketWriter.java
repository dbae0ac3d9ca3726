package nl.gallafen.train.export;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.Logger;

import nl.gallafen.file.ByteSequence;
import nl.gallafen.train.model.decoding.WriterEvent;

/**
 * Writes the messages of the layout protocol to a stream, each as its length (four bytes,
 * big-endian) followed by its bytes, the way PacketReader reads them back. Messages may come
 * from several threads; each is written whole.
 */
public final class PacketWriter {
	private static final Logger logger = Logger.getLogger(PacketWriter.class.getName());

	private final DataOutputStream output;
	private boolean closed;
	private boolean streamClosed;

	public PacketWriter(final OutputStream output) {
		this.output = new DataOutputStream(output);
	}

	/**
	 * Sends the message at once. After close(), or once the stream has failed, messages are
	 * dropped; the failure is logged once.
	 */
	public synchronized void write(final WriterEvent message) {
		if (closed) {
			return;
		}
		final ByteSequence data = message.getData();
		try {
			output.writeInt(data.length());
			for (int i = 0; i < data.length(); i++) {
				output.write(data.byteAt(i));
			}
			output.flush();
		} catch (IOException e) {
			logger.warning("Message not sent: " + e);
			closed = true;
		}
	}

	public synchronized void flush() {
		if (closed) {
			return;
		}
		try {
			output.flush();
		} catch (IOException e) {
			logger.warning("Messages not sent: " + e);
			closed = true;
		}
	}

	/**
	 * Flushes what is left and closes the stream.
	 */
	public synchronized void close() {
		if (streamClosed) {
			return;
		}
		closed = true;
		streamClosed = true;
		try {
			output.close();
		} catch (IOException e) {
			logger.warning("Closing the message stream: " + e);
		}
	}
}
