package nl.gallafen.util;

import java.util.zip.CRC32;

/**
 * The 32-bit checksum that closes a device frame: the CRC-32 of the bytes before it.
 */
public final class Checksum {

	private Checksum() {
	}

	/**
	 * Computes the checksum of a range of bytes.
	 *
	 * @param offset the index of the first byte
	 * @param length the number of bytes
	 * @return the checksum, as the 32 bits of an int
	 */
	public static int compute(byte[] bytes, int offset, int length) {
		final CRC32 crc = new CRC32();
		crc.update(bytes, offset, length);
		return (int) crc.getValue();
	}
}
