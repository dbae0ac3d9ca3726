package nl.gallafen.train.accessory.frame;

import java.io.InputStream;
import java.util.function.Consumer;
import java.util.logging.Logger;

import nl.gallafen.train.accessory.AbstractMessageReader;
import nl.gallafen.util.Checksum;

/**
 * Reads framed messages from the device. A frame is a start byte, a version byte, a 2-byte
 * sequence number, a 2-byte payload length, a 2-byte type, the payload and a 4-byte checksum over
 * all bytes before it; numbers are big-endian.
 */
public final class MessageDecoder extends AbstractMessageReader {

	private static final Logger LOG = Logger.getLogger(MessageDecoder.class.getName());

	private static final int START = 2;

	private static final int HEADER_SIZE = 8;

	private static final int LENGTH_OFFSET = 4;

	private static final int CHECKSUM_SIZE = 4;

	private final FrameFactory factory;

	public MessageDecoder(InputStream in, FrameFactory factory) {
		super(in);
		this.factory = factory;
	}

	/**
	 * Bytes before a start byte are skipped. A frame whose checksum does not match is logged and
	 * not passed on.
	 */
	@Override
	public void read(Consumer consumer) {
		int b;
		do {
			b = readUnsignedByte();
		} while (b != START);

		final byte[] header = new byte[HEADER_SIZE];
		header[0] = (byte) b;
		readFully(header, 1, HEADER_SIZE - 1);
		final int length = ((header[LENGTH_OFFSET] & 0xFF) << 8) | (header[LENGTH_OFFSET + 1] & 0xFF);

		final byte[] frame = new byte[HEADER_SIZE + length + CHECKSUM_SIZE];
		System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
		readFully(frame, HEADER_SIZE, length + CHECKSUM_SIZE);

		final int end = HEADER_SIZE + length;
		int sum = 0;
		for (int i = 0; i < CHECKSUM_SIZE; i++) {
			sum = (sum << 8) | (frame[end + i] & 0xFF);
		}
		if (sum == Checksum.compute(frame, 0, end)) {
			consumer.accept(factory.wrap(frame, 0, frame.length));
		} else {
			LOG.warning("Frame with wrong checksum dropped");
		}
	}
}
