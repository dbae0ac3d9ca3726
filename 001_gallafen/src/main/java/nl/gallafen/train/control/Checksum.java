/*
 * Static one-byte checksums over a range of an array: the XOR of all bytes, or their sum cut to
 * eight bits.
 */
package nl.gallafen.train.control;

/** Checksum functions.  */
public final class Checksum {

	/** Hidden constructor. */
	private Checksum() { }

	public static byte xorChecksum(byte[] b, int start, int length) {
		byte cs = b[start];
		for (int i = 1; i < length; i++) {
			cs = (byte) (cs ^ b[start + i]);
		}
		return cs;
	}

	public static byte sumChecksum(byte[] b, int start, int length) {
		// The int accumulator lets the sum run past a byte, and the cast keeps the low eight bits,
		// e.g. 127 + 2 = 129 returns (byte) 129 = -127.
		int cs = b[start];
		for (int i = 1; i < length; i++) {
			cs += b[start + i];
		}
		return (byte) cs;
	}
}
