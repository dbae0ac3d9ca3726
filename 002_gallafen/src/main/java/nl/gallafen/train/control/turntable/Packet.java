package nl.gallafen.train.control.turntable;

import nl.gallafen.train.message2.Message;

/**
 * A message to or from the DTC turntable controller: op code, command, data length, data and
 * checksum, as a DTC {@link Message}.
 */
public final class Packet {

	private final Message message;

	Packet(Message message) {
		this.message = message;
	}

	/**
	 * Creates a packet with the given op code and command, and data values of 7 bits.
	 */
	public static Packet create(int opCode, Command command, int... data) {
		return new Packet(Message.createWithData(opCode, command, data));
	}

	public Message getMessage() {
		return message;
	}

	/**
	 * @return the command code, sent in the address byte
	 */
	public int getCommand() {
		return message.getAddress();
	}

	/**
	 * @return the number of data values
	 */
	public int getLength() {
		return message.getLength();
	}

	/**
	 * @return the data value at the given index
	 */
	public int getValue(int index) {
		return message.getValue(index);
	}

	@Override
	public String toString() {
		return message.toString();
	}
}
