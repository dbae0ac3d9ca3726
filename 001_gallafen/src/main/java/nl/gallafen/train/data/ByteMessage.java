package nl.gallafen.train.data;

/**
 * A message of bytes whose data block starts at an offset the subclass tells; the bytes before it
 * are the header.
 */
public abstract class ByteMessage extends FixedBytes {

	protected ByteMessage(byte[] data) {
		super(data);
	}

	/**
	 * Returns the byte at the index, 0 to 255.
	 */
	public final int getRaw(int index) {
		return unsignedByteAt(index);
	}

	public final int getSize() {
		return size();
	}

	/** The index of the first data byte. */
	public abstract int getDataOffset();

	/** The number of data bytes. */
	public abstract int getDataLength();

	/** The channel the message is for. */
	public abstract int getChannel();

	/** Whether the message carries no data. */
	public boolean isEmpty() {
		return getDataLength() == 0;
	}

	/**
	 * Appends, as hex, the data bytes from the given index on.
	 */
	public final void appendData(StringBuilder sb, int offset) {
		int end = Math.min(size(), getDataOffset() + getDataLength());
		appendBytes(sb, offset, Math.max(0, end - offset), " ");
	}

	public String describe() {
		return describe(label(), 0);
	}
}
