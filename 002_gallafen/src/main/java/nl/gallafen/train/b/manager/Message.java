/*
 * Wraps one byte frame exchanged with a booster, where the first byte is a command code. In ACK
 * and NACK replies the second byte names the command being answered. The factory methods build
 * request frames, while the public byte-array constructor parses received frames and derives the
 * command and kind from the header. A reply's header is two bytes and a request's is one, so
 * getHeaderSize shifts every payload accessor and their offsets are relative to the payload.
 * isReplyTo pairs a reply with its request by comparing commands.
 */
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
	 * Layout is the command code, the address, a zero byte, the text length, then one byte per character.
	 * Example: "AB" gives a 6-byte message. The length byte holds only the low 8 bits.
	 */
	public static Message withText(Command command, int address, String string, AlphabetCodec codec) {
		int length = string.length();
		byte[] bytes = new byte[4 + length];
		bytes[0] = (byte) command.getCode();
		bytes[1] = (byte) address;
		bytes[2] = (byte) 0;
		bytes[3] = (byte) length;
		codec.decodeInto(string, bytes, 4, length, (byte) 63);
		return new Message(bytes, command, MessageKind.REQ);
	}

	public static Message fromPacket(Packet2 packet) {
		// The frame is the command code, then one byte holding the packet length ORed with the
		// category code shifted left by 6, then the packet bytes. Example: a 3-byte packet of
		// category code 1 gives 3 | 64 = 0x43 as the second byte.
		Command command = Command.GENERATE_TRACK_PACKET;
		int length = packet.getLength();
		byte[] bytes = new byte[2 + length];
		bytes[0] = (byte) command.getCode();
		bytes[1] = (byte) (length | packet.getCategory().getCode() << 6);
		packet.writeTo(bytes, 2, length);
		return new Message(bytes, command, MessageKind.REQ);
	}

	public static Message of(Command command, int ... values) {
		// With no values it falls back to the one-byte form. Otherwise each value keeps only its
		// low byte.
		int length = 1 + values.length;
		if (length == 1) {
			return Message.of(command);
		}
		byte[] bytes = new byte[length];
		bytes[0] = (byte) command.getCode();
		for (int i = 1; i < length; ++i) {
			bytes[i] = (byte) values[i - 1];
		}
		return new Message(bytes, command, MessageKind.REQ);
	}

	/**
	 * Copies length bytes starting at offset. The constructor still turns an ACK or NACK header into
	 * a reply kind.
	 */
	public static Message unknown(byte[] source, int offset, int length) {
		byte[] bytes = new byte[length];
		for (int i = 0; i < length; ++i) {
			bytes[i] = source[offset + i];
		}
		return new Message(bytes, MessageKind.UNKNOWN);
	}

	private Message(Command command, MessageKind type) {
		super(new byte[] { (byte) command.getCode() });
		this.command = command;
		this.type = type;
	}

	public Message(byte[] bytes, MessageKind type) {
		super(bytes);
		// An empty array gets Command.UNKNOWN. A one-byte array keeps its own command and the
		// given kind, even for an ACK or NACK code, since there is no second byte to name the
		// answered command.
		int length = bytes.length;
		if (length == 0) {
			this.command = Command.UNKNOWN;
			this.type = type;
		} else {
			Command command = Command.fromCode(bytes[0] & 255);
			if (length == 1) {
				this.command = command;
				this.type = type;
			} else if (command.isAck()) {
				// For replies the stored command is the answered one from byte 1, not the ACK code
				// itself; isReplyTo relies on this.
				this.command = Command.fromCode(bytes[1] & 255);
				this.type = MessageKind.ACK;
			} else if (command.isNack()) {
				this.command = Command.fromCode(bytes[1] & 255);
				this.type = MessageKind.NACK;
			} else {
				this.command = command;
				this.type = type;
			}
		}
	}

	private Message(byte[] bytes, Command command, MessageKind type) {
		super(bytes);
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

	/**
	 * True for a parsed NACK. It is also true for a frame whose own command is a NACK code, such
	 * as a one-byte NACK that kept its given kind.
	 */
	public boolean isErrorReply() {
		return this.type == MessageKind.NACK || this.command.isNack();
	}

	public boolean isReplyTo(Message boosterMessage) {
		// Only ACK and NACK kinds qualify, and the match is on command alone, so any reply to the
		// same command matches.
		return this.type.isReply() && this.command == boosterMessage.command;
	}

	@Override
	public int getHeaderSize() {
		return this.type.isReply() ? 2 : 1;
	}

	public int getByteAt(int offset) {
		return this.byteAt(this.getHeaderSize() + offset);
	}

	/**
	 * offset is relative to the payload. The low byte comes first, as in the addresses the device
	 * takes.
	 */
	public int getWord(int offset) {
		return this.readShort(this.getHeaderSize() + offset);
	}

	private String readString(int offset, int length) {
		return length == 0 ? "" : this.decodeString(offset, length, Encoding.LATIN1);
	}

	/**
	 * offset is relative to the payload. A string is one length byte followed by that many Latin-1
	 * bytes.
	 */
	public String getStringAt(int offset) {
		offset += this.getHeaderSize();
		// Example: a payload of 02 'h' 'i' returns "hi". A zero length returns "" without decoding
		// anything.
		int length = this.byteAt(offset++);
		return this.readString(offset, length);
	}

	public String[] getStringArray(int offset) {
		int position = offset + this.getHeaderSize();
		// The layout is a count byte, then count strings, each a length byte plus its bytes.
		// position advances past each string so they are read back to back.
		int count = this.byteAt(position++);
		String[] strings = new String[count];
		for (int i = 0; i < count; ++i) {
			int length = this.byteAt(position++);
			strings[i] = this.readString(position, length);
			position += length;
		}
		return strings;
	}

	@Override
	public int hashCode() {
		// Only the command code is hashed, so all frames with the same command share a hash.
		return this.command.getCode();
	}

	public void copyInto(byte[] target, int offset) {
		this.copyOut(0, target, offset, this.getLength());
	}

	@Override
	public String describe() {
		// Example: an ACK for command X gives "ACK:X", a REQ gives "REQ:X", and the UNKNOWN kind
		// gives just "X".
		String string = this.command.name();
		return this.type.isKnown() ? this.type.name() + ':' + string : string;
	}
}
