package nl.gallafen.train.b.manager;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.bytes.ByteFrame;
import nl.gallafen.train.control.Packet2;
import nl.gallafen.train.export.ExportItem;
import nl.gallafen.util.codec.AlphabetCodec;

public final class Message
		extends ByteFrame implements ExportItem {
	private final MessageKind type;
	private final Command command;

	public static Message of(Command command) {
		return new Message(command, MessageKind.REQ);
	}

	/**
	 * Layout is the command code, n2, a zero byte, the text length, then one byte per character.
	 * Example: "AB" gives a 6-byte message. The length byte holds only the low 8 bits.
	 */
	public static Message withText(Command command, int n2, String string, AlphabetCodec ACodec) {
		int n = string.length();
		byte[] arrby = new byte[4 + n];
		arrby[0] = (byte) command.getCode();
		arrby[1] = (byte) n2;
		arrby[2] = (byte) 0;
		arrby[3] = (byte) n;
		ACodec.decodeInto(string, arrby, 4, n, (byte) 63);
		return new Message(arrby, command, MessageKind.REQ);
	}

	/**
	 * The second byte carries the packet length in its low 6 bits and the kind code above them.
	 * Example: length 5 with kind code 1 gives 0x45.
	 */
	public static Message fromPacket(Packet2 packet) {
		Command command = Command.GENERATE_TRACK_PACKET;
		int n = packet.getLength();
		byte[] arrby = new byte[2 + n];
		arrby[0] = (byte) command.getCode();
		arrby[1] = (byte) (n | packet.getCategory().getCode() << 6);
		packet.writeTo(arrby, 2, n);
		return new Message(arrby, command, MessageKind.REQ);
	}

	/**
	 * Each argument is cut to its low byte. With no arguments this is the same as
	 * request(command).
	 */
	public static Message of(Command command, int ... n) {
		int n2 = 1 + n.length;
		if (n2 == 1) {
			return Message.of(command);
		}
		byte[] arrby = new byte[n2];
		arrby[0] = (byte) command.getCode();
		for (int i = 1; i < n2; ++i) {
			arrby[i] = (byte) n[i - 1];
		}
		return new Message(arrby, command, MessageKind.REQ);
	}

	/**
	 * Copies n2 bytes starting at offset n. The constructor still turns an ACK or NACK header into
	 * a reply kind.
	 */
	public static Message unknown(byte[] arrby, int n, int n2) {
		byte[] arrby2 = new byte[n2];
		for (int i = 0; i < n2; ++i) {
			arrby2[i] = arrby[n + i];
		}
		return new Message(arrby2, MessageKind.UNKNOWN);
	}

	private Message(Command command, MessageKind type) {
		super(new byte[] { (byte) command.getCode() });
		this.command = command;
		this.type = type;
	}

	/**
	 * If the first byte is an ACK or NACK code and more bytes follow, the second byte names the
	 * command being answered, and the kind becomes ACK or NACK whatever type was passed. An empty
	 * array gives Command.UNKNOWN.
	 */
	public Message(byte[] arrby, MessageKind type) {
		super(arrby);
		int n = arrby.length;
		if (n == 0) {
			this.command = Command.UNKNOWN;
			this.type = type;
		} else {
			Command command = Command.fromCode(arrby[0] & 255);
			if (n == 1) {
				this.command = command;
				this.type = type;
			} else if (command.isAck()) {
				this.command = Command.fromCode(arrby[1] & 255);
				this.type = MessageKind.ACK;
			} else if (command.isNack()) {
				this.command = Command.fromCode(arrby[1] & 255);
				this.type = MessageKind.NACK;
			} else {
				this.command = command;
				this.type = type;
			}
		}
	}

	private Message(byte[] arrby, Command command, MessageKind type) {
		super(arrby);
		this.command = command;
		this.type = type;
	}

	public boolean isWatchdogRelated() {
		return this.command == Command.SET_WATCHDOG || this.command == Command.BOOSTER_DIAGNOSTICS
				|| this.command == Command.DIAGNOSE;
	}

	public Command getCommand() {
		return this.command;
	}

	public boolean isErrorReply() {
		return this.type == MessageKind.NACK || this.command.isNack();
	}

	/**
	 * Only ACK or NACK replies match, and only when the answered command equals the request's
	 * command.
	 */
	public boolean isReplyTo(Message boosterMessage) {
		return this.type.isReply() && this.command == boosterMessage.command;
	}

	/**
	 * A reply carries the ACK/NACK byte and the answered command, so its payload starts at offset
	 * 2. All other messages start at 1.
	 */
	@Override
	public int getHeaderSize() {
		return this.type.isReply() ? 2 : 1;
	}

	public int getByteAt(int n) {
		return this.byteAt(this.getHeaderSize() + n);
	}

	/**
	 * n is relative to the payload. The low byte comes first, as in the addresses the device
	 * takes.
	 */
	public int getWord(int n) {
		return this.readShort(this.getHeaderSize() + n);
	}

	private String readString(int n, int n2) {
		return n2 == 0 ? "" : this.decodeString(n, n2, Encoding.LATIN1);
	}

	/**
	 * n is relative to the payload. A string is one length byte followed by that many Latin-1
	 * bytes.
	 */
	public String getStringAt(int n) {
		n += this.getHeaderSize();
		int n2 = this.byteAt(n++);
		return this.readString(n, n2);
	}

	/**
	 * Layout is a count byte, then that many length-prefixed strings. Example: 02 01 'A' 00 gives
	 * {"A", ""}.
	 */
	public String[] getStringArray(int n) {
		int n2 = n + this.getHeaderSize();
		int n3 = this.byteAt(n2++);
		String[] arrstring = new String[n3];
		for (int i = 0; i < n3; ++i) {
			int n4 = this.byteAt(n2++);
			arrstring[i] = this.readString(n2, n4);
			n2 += n4;
		}
		return arrstring;
	}

	/**
	 * Only the command code is hashed, so messages with the same command share a hash.
	 */
	@Override
	public int hashCode() {
		return this.command.getCode();
	}

	public void copyInto(byte[] arrby, int n) {
		this.copyOut(0, arrby, n, this.getLength());
	}

	@Override
	public String describe() {
		String string = this.command.name();
		return this.type.isKnown() ? this.type.name() + ':' + string : string;
	}
}
