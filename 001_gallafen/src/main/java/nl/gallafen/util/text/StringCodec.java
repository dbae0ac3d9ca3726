package nl.gallafen.util.text;

import java.nio.charset.Charset;

/**
 * Converts strings to and from the bytes of a message in one single-byte character set. A
 * character the set can't hold is written as the replacement byte the caller gives.
 */
public final class StringCodec {

	private final Charset charset;

	public StringCodec(Charset charset) {
		this.charset = charset;
	}

	public Charset getCharset() {
		return charset;
	}

	/**
	 * Writes the characters of the text into the array from offset on; characters beyond length
	 * are left out.
	 */
	public void encode(String text, byte[] data, int offset, int length, byte unknown) {
		final int n = Math.min(length, text.length());
		for (int i = 0; i < n; i++) {
			final String c = text.substring(i, i + 1);
			data[offset + i] = charset.newEncoder().canEncode(c) ? c.getBytes(charset)[0] : unknown;
		}
	}

	public String decode(byte[] data, int offset, int length) {
		return new String(data, offset, length, charset);
	}
}
