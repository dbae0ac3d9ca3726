package nl.gallafen.train.data;

/**
 * One field of a reply: a block of bytes as the node sent it.
 */
public final class DataBlock extends FixedBytes {

	public DataBlock(byte[] data) {
		super(data);
	}

	public int length() {
		return size();
	}

	/**
	 * Returns the byte at the index as a signed value.
	 */
	public int byteAt(int index) {
		return (byte) unsignedByteAt(index);
	}

	public void appendHex(StringBuilder sb, int start, int length, String separator) {
		appendBytes(sb, start, length, separator);
	}

	public void appendTo(StringBuilder sb, String separator) {
		appendBytes(sb, 0, size(), separator);
	}
}
