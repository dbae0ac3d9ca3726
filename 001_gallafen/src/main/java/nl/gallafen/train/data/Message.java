package nl.gallafen.train.data;

/**
 * A {@link Packet} of a bus protocol whose data bytes carry 7 bit values: it tells whether it is a
 * header, whether it is a request and which address it is for.
 */
public abstract class Message extends Packet {

	protected Message(byte[] data) {
		super(data);
	}

	/** @return whether the message starts a group of messages. */
	public abstract boolean isHeader();

	/** @return whether the message asks something of the bus, rather than answering. */
	public abstract boolean isRequest();

	/** @return the address of the module the message is for or from. */
	public abstract int getAddress();

	/** @return the 7 bit value of the data byte at the given position after the header. */
	public final int valueAt(int offset) {
		return byteAt(getHeaderLength() + offset) & 0x7F;
	}

	/** Appends the data bytes from the given position after the header, in hex. */
	public final void appendData(StringBuilder sb, int offset) {
		appendBytes(sb, getHeaderLength() + offset, Math.max(0, getDataLength() - offset), " ");
	}
}
