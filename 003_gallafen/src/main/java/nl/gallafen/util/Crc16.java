package nl.gallafen.util;

/**
 * Implementation of CRC16 as a unsigned short, also known as CCITT-16.
 * <p>
 * 
 * Details:
 * <p>
 * 
 * The 16-bit cyclic redundancy check is initialized with 0xFFFF by default and uses the polynomial
 * x^16+x^12+x^5+x^0.
 */
public final class Crc16 {
	/**
	 * The initial state of the crc, 0xFFFF by default.
	 */
	private final int crc;

	public Crc16() {
		this(0xFFFF);
	}

	/**
	 * Constructs a new Crc16 from the given initial state.
	 */
	public Crc16(final int initialState) {
		crc = initialState;
	}

	/**
	 * Returns the initial state of the checksum.
	 */
	public int getCrc() {
		return crc;
	}

	/**
	 * Returns the crc value of the array of the data.
	 * 
	 * @param data The data to compute the checksum for.
	 */
	public short checksum(final byte[] data) {
		return update(data, 0, data.length);
	}

	/**
	 * Returns the crc value of a range of the data, starting from the initial state.
	 * 
	 * @param data The data to compute the checksum for.
	 * @param offs The offset of the first byte.
	 * @param len The number of bytes.
	 */
	public short update(final byte[] data, final int offs, final int len) {
		int crc = this.crc;
		for (int i = 0; i < len; i++) {
			// Bytes are sign-extended here, but the & 0xff below keeps only the low 8 bits.
			final int val = data[offs + i];
			final int x = ((crc >>> 8) ^ val) & 0xff;
			final int y = x ^ (x >>> 4);
			// The crc grows above 16 bits between steps; only (crc >>> 8) & 0xff is used next, and
			// the cast to short drops the upper bits.
			crc = (crc << 8) ^ (y << 12) ^ (y << 5) ^ y;
		}
		// The result is signed; use & 0xFFFF to read it as unsigned.
		return (short) crc;
	}

	/**
	 * Updates the crc for one single byte of data (Or uses the least significant byte of the given
	 * integer).
	 * 
	 * @param value - the next byte to update.
	 */
	public static int updateByte(final int crc, final int value) {
		final int x = ((crc >>> 8) ^ value) & 0xff;
		final int y = x ^ (x >>> 4);
		// The returned int is not masked; callers mask with 0xFFFF for the 16-bit value.
		return (crc << 8) ^ (y << 12) ^ (y << 5) ^ y;
	}

}
