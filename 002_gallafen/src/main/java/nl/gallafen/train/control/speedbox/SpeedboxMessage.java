package nl.gallafen.train.control.speedbox;

import java.io.IOException;
import java.io.OutputStream;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.export.ByteMessage;

/**
 * A line of text to or from the Speedbox: a command, its reply, a speed in m/s such as "1.25", or
 * an event such as "Left", "Right" or "Wait".
 */
public final class SpeedboxMessage extends ByteMessage {
	private static final Encoding CHARSET = Encoding.LATIN1;

	public static SpeedboxMessage of(String text) {
		return new SpeedboxMessage(CHARSET.encode(text));
	}

	public static SpeedboxMessage copyOf(byte[] data, int offset, int length) {
		byte[] line = new byte[length];
		System.arraycopy(data, offset, line, 0, length);
		return new SpeedboxMessage(line);
	}

	private SpeedboxMessage(byte[] data) {
		super(data);
	}

	/**
	 * A line with a decimal point is a measured speed.
	 */
	public boolean isSpeed() {
		for (int i = 0; i < size(); i++) {
			if (byteAt(i) == '.') {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the speed in m/s, NaN when the text is no number
	 */
	public float getSpeed() {
		try {
			return Float.parseFloat(getEvent());
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	/**
	 * @return the text of the line
	 */
	public String getEvent() {
		return decodeString(0, size(), CHARSET.charsetName());
	}

	/**
	 * @return the text of the line, as {@link #getEvent()}
	 */
	public String getText() {
		return getEvent();
	}

	/**
	 * Writes the text followed by the line feed that ends every command.
	 */
	@Override
	public void writeTo(OutputStream stream) throws IOException {
		super.writeTo(stream);
		stream.write('\n');
	}

	@Override
	public String toString() {
		return getEvent();
	}
}
