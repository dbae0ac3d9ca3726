package nl.gallafen.train.accessory;

import java.io.InputStream;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.BlockFactory;
import nl.gallafen.train.bytes.ByteData;

/**
 * Base of the readers whose device sends its messages as text lines. A line is read into the
 * buffer, where the subclass looks at its characters.
 */
public abstract class TextMessageReader extends AbstractMessageReader {
	private final Encoding encoding;

	private byte[] buffer;

	protected TextMessageReader(InputStream in, Encoding encoding) {
		this(in, encoding, 128);
	}

	protected TextMessageReader(InputStream in, Encoding encoding, int size) {
		super(in);
		this.encoding = encoding;
		this.buffer = new byte[size];
	}

	/**
	 * Reads the next line into the buffer from offset on. The line feed and a carriage return
	 * before it are not stored.
	 *
	 * @return the number of characters in the line
	 */
	protected final int lineLength(int offset) {
		int length = 0;
		int ch;
		while ((ch = readUnsignedByte()) != LF) {
			// The buffer doubles when full and is kept for later lines.
			if (offset + length == buffer.length) {
				byte[] copy = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, copy, 0, offset + length);
				buffer = copy;
			}
			buffer[offset + length++] = (byte) ch;
		}
		if (length > 0 && buffer[offset + length - 1] == CR) {
			length--;
		}
		return length;
	}

	/**
	 * Character at index of the buffer; the line encodings are one byte per character.
	 */
	protected final char charAt(int index) {
		return (char) (buffer[index] & 0xFF);
	}

	protected final String textAt(int offset, int length) {
		return encoding.decode(buffer, offset, length);
	}

	protected final ByteData extract(BlockFactory factory, int offset, int length) {
		return factory.create(buffer, offset, length);
	}
}
