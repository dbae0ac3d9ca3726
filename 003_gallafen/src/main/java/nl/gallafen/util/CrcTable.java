package nl.gallafen.util;

/**
 * An implementation of the table for an 8-bit CRC as a byte array, which is used to compute the
 * checksum using one lookup per byte.
 * <p>
 * 
 * The order in which to apply the checksum is: crc = table_value( crc <xor> (value%256) ) This
 * implementation allows this algorithm to be done in one access or array lookup.
 * <p>
 * 
 * Note that a byte is a signed java value, so the resulting value should be converted into a
 * positive number, by using the conversion mask.
 * <p>
 * 
 * In a reflected subsituted table, the result is reversed, and the byte value for the next lookup
 * index is reversed itself.
 */
public final class CrcTable {

	/**
	 * The table size is a 256 byte section representing each value that can be stored in a byte.
	 */
	private static int TABLE_SIZE = 256;

	/**
	 * Creates a new non-reflected CRC table for the given polynomial and initial simple
	 * check value.
	 * 
	 * @param fullWidthPolynomial The polynomial, of which the lowest 8 bits are used.
	 * @param simplInitialValue The initial value for the sum.
	 * @return a new CRC table.
	 */
	public static CrcTable create(final int fullWidthPolynomial, final int simplInitialValue) {
		final byte[] temptable = new byte[TABLE_SIZE];
		for (int i = 0; i < TABLE_SIZE; i++) {
			byte r = (byte) i;
			for (int j = 0; j < 8; j++) {
				// A negative byte has the top bit set, so it is shifted out and the polynomial is
				// xored in; only its low 8 bits survive the cast.
				r = (byte) ((r < 0) ? ((r << 1) ^ fullWidthPolynomial) : (r << 1));
			}
			temptable[i] = r;
		}
		return new CrcTable(temptable, simplInitialValue);
	}

	/**
	 * Creates a new reflected (substituted) CRC table for the given polynomial and initial simple
	 * check value.
	 * <p>
	 * 
	 * Building the table is done on the basis of the algorithm for normal CRC, but with the bits
	 * of each index reversed, and the resulting value for each entry reversed as well.
	 */
	public static CrcTable createSubstituted(final int fullWidthPolynomial, final int simplInitialValue) {
		final byte[] reflectedtable = new byte[TABLE_SIZE];
		for (int i = 0; i < TABLE_SIZE; i++) {
			// The index is bit-reversed before and the entry after the normal shift steps, giving
			// the reflected table.
			byte r = (byte) Bits.reverseBits8(i);
			for (int j = 0; j < 8; j++) {
				r = (byte) ((r < 0) ? ((r << 1) ^ fullWidthPolynomial) : (r << 1));
			}
			reflectedtable[i] = (byte) Bits.reverseBits8(r);
		}
		return new CrcTable(reflectedtable, simplInitialValue);
	}

	/**
	 * The list of table entries, corresponding to a byte index.
	 */
	private final byte[] table;

	/**
	 * The initial value of the checksum.
	 */
	private final int init;

	private CrcTable(final byte[] table, final int init) {
		this.table = table;
		this.init = init;
	}

	/**
	 * Returns the initial value of the CRC, which initializes the checksum.
	 * 
	 * @return the initial value.
	 */
	public int getInit() {
		return init;
	}

	/**
	 * Returns the checksum entry for the given crc.
	 * 
	 * @param crc The current crc (checksum) to add the next entry to (exclusive or operation).
	 */
	public byte lookup(final int crc) {
		return table[crc & 0xff];
	}

	/**
	 * Returns the simple non-reflected checksum of the given values, of which only the lowest
	 * byte is used. This method uses the initial value configured for this table.
	 * 
	 * @param values The values with MSB first.
	 */
	public byte checksum(final int... values) {
		byte crc = (byte) init;
		for (final int b : values) {
			// The byte cast keeps only the low byte, so 0x1FF and 0xFF give the same result.
			crc = lookup(crc ^ (byte) (b & 0xff));
		}
		return crc;
	}

	/**
	 * Returns the checksum for an array of bytes, starting from a byte offset, and using the
	 * non-substituted CRC algorithm.
	 * 
	 * @param input The byte array to add to the checksum
	 * @param offset The offset to start
	 * @param length The number of bytes to process.
	 */
	public byte checksum(final byte[] input, final int offset, final int length) {
		byte crc = (byte) init;
		for (int i = 0; i < length; i++) {
			final byte b = input[offset + i];
			// crc ^ b may be negative; lookup masks it with 0xff to a valid index.
			crc = lookup(crc ^ b);
		}
		return crc;
	}

	/**
	 * Returns the checksum using a reflected algorithm, which uses inverse data, for an array of
	 * bytes, starting from a byte offset and using the reflected CRC algorithm.
	 * 
	 * @param input The byte array to add to the checksum
	 * @param offset The offset to start
	 * @param length The number of bytes to process.
	 */
	byte substitutedChecksum(final byte[] input, final int offset, final int length) {
		byte crc = (byte) init;
		for (int i = 0; i < length; i++) {
			// Each input byte is reversed before the lookup and the final crc is reversed back.
			final byte b = (byte) Bits.reverseBits8(input[offset + i]);
			crc = this.table[(crc ^ b) & 0xff];
		}
		return (byte) Bits.reverseBits8(crc);
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("Init=");
		sb.append(init);
		for (int i = 0; i < TABLE_SIZE; i++) {
			sb.append('\n');
			sb.append(i);
			sb.append('=');
			// Masked so negative table bytes print as 00 to FF.
			Codecs.appendHexByte(sb, (int) table[i] & 0xff);
		}
		return sb.toString();
	}

}
