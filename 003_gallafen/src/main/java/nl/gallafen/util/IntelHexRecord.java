package nl.gallafen.util;

/**
 * Represents an intel hex file record.
 * 
 * <p>
 * Layout is :llaaaarr[dd]..cc where:
 * <ul>
 * <li>ll is data length</li>
 * <li>aaaa is 16-bit address</li>
 * <li>rr is record type:
 * <ul>
 * <li>0 data record</li>
 * <li>1 end record</li>
 * </ul>
 * </li>
 * <li>dd data bytes</li>
 * <li>cc checksum</li>
 * </ul>
 */
public final class IntelHexRecord {

	/**
	 * Returns record representing end of file.
	 */
	public static IntelHexRecord endOfFile() {
		final byte[] bytes = new byte[1 + 4];
		// Record type 1 marks end of file; length and address stay zero.
		bytes[3] = 1; // EOF token.
		// Checksum of bytes 00 0000 01 is 0xFF, so the record text is ":00000001FF".
		bytes[4] = (byte) 255; // EOF checksum.
		return new IntelHexRecord(bytes);
	}

	/**
	 * Tries to parse given text line into a record or <code>null</code> if the line doesn't contain
	 * a valid record.
	 */
	public static IntelHexRecord parseLine(String line) {
		if (line == null || !line.startsWith(":"))
			return null;
		// Parses everything after the colon; odd digit counts and bad digits are not caught here,
		// and bad digits throw.
		final byte[] bytes = Codecs.parseHex(line, 1);
		// Needs the four header bytes, the declared data bytes and a checksum.
		if (bytes.length < 5 || ((int) bytes[0] & 0xFF) + 5 > bytes.length)
			return null;
		final int len = bytes.length - 1;
		final int checksum = checksum(bytes, len);
		// The checksum covers every byte before the last one.
		if (((int) bytes[len] & 0xFF) != checksum)
			return null;
		return new IntelHexRecord(bytes);
	}

	/**
	 * Creates a record from a part of a data array.
	 * 
	 * @param offset Offset of data bytes in file.
	 * @param data Array with data bytes.
	 * @param pos Offset of data bytes in array.
	 * @param length Number of data bytes: 0..255.
	 * @return Data record, or <code>null</code> if the length or the address range is too large.
	 */
	public static IntelHexRecord dataRecord(int offset, byte[] data, int pos, int length) {
		// Validate data.
		if (length > 0xFF || offset + length > 0x10000)
			return null;
		// Compose the record.
		final byte[] bytes = new byte[4 + length + 1];
		// Layout: length, address high, address low, type, data, checksum.
		bytes[0] = (byte) length;
		bytes[1] = (byte) (offset >> 8);
		bytes[2] = (byte) (offset & 0xFF);
		bytes[3] = 0; // Data type.
		System.arraycopy(data, pos, bytes, 4, length);
		bytes[4 + length] = (byte) checksum(bytes, 4 + length);
		return new IntelHexRecord(bytes);
	}

	private static int checksum(byte[] bytes, int length) {
		int sum = 0;
		for (int i = 0; i < length; i++)
			sum += (int) bytes[i] & 0xFF;
		// Two's complement of the low byte of the sum, so all bytes including the checksum add up
		// to 0 mod 256.
		return ((sum ^ 0xFF) + 1) & 0xFF;
	}

	private final byte[] bytes;

	private IntelHexRecord(byte[] bytes) {
		this.bytes = bytes;
	}

	/**
	 * Masked so bytes read as 0..255.
	 */
	private int byteAt(int i) {
		return (int) bytes[i] & 0xFF;
	}

	/**
	 * Returns this data record's data length.
	 */
	public int getLength() {
		return byteAt(0);
	}

	/**
	 * Returns this data record's data address.
	 */
	public int getAddress() {
		return byteAt(1) << 8 | byteAt(2);
	}

	/**
	 * Returns type of this data record.
	 * 
	 * <ul>
	 * <li>0 - data record</li>
	 * <li>1 - end of file record</li>
	 * </ul>
	 */
	public int getType() {
		return byteAt(3);
	}

	/**
	 * Returns data byte i of this data record.
	 */
	public int dataByte(int i) {
		return byteAt(4 + i);
	}

	/**
	 * Computes the checksum of the whole record.
	 */
	public int computeChecksum() {
		// Covers length, address, type and data, but not the stored checksum.
		return checksum(bytes, 4 + getLength());
	}

	/**
	 * Copies the data of this record to given byte array using the address.
	 * 
	 * @return Number of data bytes copied. -1 if the record is not a data record.
	 */
	public int copyData(byte[] target) {
		if (getType() != 0)
			return -1;
		final int offset = getAddress();
		// Data that starts past the end of target is dropped; data that runs past the end is cut
		// short.
		if (target.length <= offset)
			return 0;
		final int len = Math.min(getLength(), target.length - offset);
		System.arraycopy(bytes, 4, target, offset, len);
		return len;
	}

	/**
	 * Appends this record as hex text to given string builder.
	 */
	public void appendTo(StringBuilder sb) {
		sb.append(":");
		// Hex is upper case and the checksum byte is included, so the output parses back with
		// parseLine.
		Codecs.appendHex(sb, bytes, 0, bytes.length);
	}

	/**
	 * Returns this record as hex text.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder(1 + bytes.length * 2);
		appendTo(sb);
		return sb.toString();
	}

}
