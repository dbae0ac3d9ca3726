/*
 * Splits an input byte stream into messages by their first byte: version lines, short 's' and 't'
 * messages, counted 'm' and 'i' messages, and anything else, which is logged and dropped. Each
 * message ends at the next CR or LF. The bytes are gathered in one reused 1024-byte buffer before
 * a Message is handed to the consumer.
 */
package nl.gallafen.train.message3;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.codec.ThreadedInputStream;
import nl.gallafen.io.ThreadedBufferedInput;
import nl.gallafen.train.control.StreamReader2;
import nl.gallafen.util.ByteCodecs;

public final class MessageReader extends StreamReader2 {

	private static final Logger log = Logger.getLogger(MessageReader.class.getName());

	private final byte[] buffer;

	private static boolean isLineEnd(final int value) {
		return value == 0x0D || value == 0x0A;
	}

	public MessageReader(final ThreadedInputStream inputStream) {
		super(inputStream);
		this.buffer = new byte[1024];
	}

	/**
	 * Reads the messages from the input of a connection.
	 */
	public MessageReader(final ThreadedBufferedInput inputStream) {
		super(inputStream);
		this.buffer = new byte[1024];
	}

	@Override
	public void read(final Consumer consumer) {
		final int start = this.readUnsignedByte();
		// A message ends at the first CR or LF, so the LF of a CR LF pair arrives here as a start
		// byte and is dropped.
		if (isLineEnd(start)) {
			log.config("Start with CR or LF in reading message");
			return;
		}

		int lineEnd;
		int read = 0;
		int extra;

		this.buffer[read++] = (byte) start;

		switch (start) {
		case 'V':
		case 'v':
			read = this.readUntilLineEnd(read);
			// readUntilLineEnd keeps counting past the end of the buffer, so a long version line
			// is cut to 1024 bytes.
			if (read > this.buffer.length) {
				log.warning("Version longer than buffer can hold: " + read);
				read = this.buffer.length;
			}
			break;

		case 's':
			extra = this.readUnsignedByte();
			this.buffer[read++] = (byte) extra;
			this.logExtraBytes(read);
			break;

		// Count byte followed by three bytes per entry
		case 'm':
		case 'i':
			extra = this.readUnsignedByte();
			this.buffer[read++] = (byte) extra;
			// extra + (extra << 1) is three times the count, so a count of 5 reads 15 more bytes;
			// the largest count, 255, needs 767 bytes in all, which fits the buffer.
			read += this.readFully(this.buffer, read, extra + (extra << 1));
			this.logExtraBytes(read);
			break;

		case 't':
			extra = this.readUnsignedByte();
			this.buffer[read++] = (byte) extra;
			this.logExtraBytes(read);
			break;

		default:
			lineEnd = this.readUntilLineEnd(read);
			if (log.isLoggable(Level.CONFIG)) {
				extra = Math.min(lineEnd, this.buffer.length);
				log.config(ByteCodecs.toHexStringSeparated(this.buffer, 0, extra, "Unknown message: ", " "));
			}
			// A zero length means no message is passed on.
			read = 0;
			break;
		}

		if (read > 0) {
			consumer.accept(Message.of(this.buffer, 0, read));
		}
	}

	private void logExtraBytes(final int read) {
		// Bytes found before the line end are stored after the message so both can be logged; they
		// do not become part of the message.
		final int end = this.readUntilLineEnd(read);
		if (end > read && log.isLoggable(Level.WARNING)) {
			final int length = Math.min(end, this.buffer.length);
			log.warning(
					ByteCodecs.toHexStringSeparated(this.buffer, 0, read, "Message: ", " ") +
					ByteCodecs.toHexStringSeparated(this.buffer, read, length, ", Extra: ", " "));
		}
	}

	private int readUntilLineEnd(final int offset) {
		int index = offset;
		for (int value = this.readUnsignedByte(); !isLineEnd(value); value = this.readUnsignedByte()) {
			// Bytes past the buffer are read and counted but not stored, so the result can exceed
			// the buffer length; the line-end byte itself is never stored.
			if (index < this.buffer.length) {
				this.buffer[index] = (byte) value;
			}
			index++;
		}
		return index;
	}
}
