package nl.gallafen.train.accessory;

import java.io.InputStream;
import java.util.function.Consumer;

import nl.gallafen.train.bytes.BlockFactory;

/**
 * Reads line feed terminated messages; each line, without its line feed, becomes a message.
 */
public final class LineMessageReader extends AbstractMessageReader {
	private final BlockFactory factory;

	private byte[] buffer = new byte[128];

	public LineMessageReader(InputStream in, BlockFactory factory) {
		super(in);
		this.factory = factory;
	}

	@Override
	public void read(Consumer consumer) {
		int length = 0;
		int ch;
		while ((ch = readUnsignedByte()) != LF) {
			// The buffer doubles when full and is kept for later lines.
			if (length == buffer.length) {
				byte[] copy = new byte[buffer.length * 2];
				System.arraycopy(buffer, 0, copy, 0, length);
				buffer = copy;
			}
			buffer[length++] = (byte) ch;
		}
		consumer.accept(factory.create(buffer, 0, length));
	}
}
