package nl.gallafen.train.control;

/**
 * Utility methods for checksums.
 */
public final class Checksums {
	/** Utility class. */
	private Checksums() { }

	/**
	 * Calculate XOR checksum.
	 *
	 * @param bb The byte array to use.
	 * @param offset The start position to use.
	 * @param length The length of the substring to use.
	 * @return The XOR of the bytes.
	 */
	public static byte xorChecksum(byte[] bb, int offset, int length) {
		// At least one byte is needed: a length of zero still reads bb[offset] and returns it, and
		// a length of 1 returns that single byte.
		byte checksum = bb[offset];
		for (int i = 1; i < length; i++) {
			checksum = (byte) (checksum ^ bb[offset + i]);
		}
		return checksum;
	}

	/**
	 * Calculate sum checksum.
	 *
	 * @param bb The byte array to use.
	 * @param offset The start position to use.
	 * @param length The length of the substring to use.
	 * @return The sum of the bytes, truncated to a byte.
	 */
	public static byte sumChecksum(byte[] bb, int offset, int length) {
		// The bytes are signed, so the sum is kept in an int and only the low 8 bits survive, e.g.
		// 0x7F + 0x02 = 0x81.
		int checksum = bb[offset];
		for (int i = 1; i < length; i++) {
			checksum += bb[offset + i];
		}
		return (byte) checksum;
	}
}
