/*
 * Builds and parses command packets whose first payload byte is a command code, and keeps the
 * command and a direction. The factory methods build requests, and the package-private constructor
 * parses received bytes and unwraps acknowledgements. Readers skip a header of two bytes for
 * requests and one byte otherwise, then read single bytes and length-prefixed Latin-1 strings.
 */
package nl.gallafen.train.firmware;

import nl.gallafen.text.Encoding;
import nl.gallafen.train.b.manager.Command;
import nl.gallafen.train.control.Message;
import nl.gallafen.train.data.Packet;
import nl.gallafen.util.text.StringCodec;

public final class TrackPacket extends Packet {

	private final Direction direction;
	private final Command command;

	public static TrackPacket request(Command cmd) {
		return new TrackPacket(cmd, Direction.REQ);
	}

	public static TrackPacket requestText(Command cmd, int cv, String text, StringCodec codec) {
		int len = text.length();
		// The layout is command, cv, 0, character count, then the encoded text, so "abc" with cv 5
		// makes 7 bytes. cv and the count keep only their low 8 bits, and '?' is passed to the
		// codec.
		byte[] buf = new byte[4 + len];

		buf[0] = (byte) cmd.getCode();
		buf[1] = (byte) cv;
		buf[2] = (byte) 0;
		buf[3] = (byte) len;

		codec.encode(text, buf, 4, len, (byte) '?');

		return new TrackPacket(buf, cmd, Direction.REQ);
	}

	public static TrackPacket fromTrackPacket(Message msg) {
		Command cmd = Command.GENERATE_TRACK_PACKET;
		int len = msg.getLength();
		int pri = msg.getPriority().getCode();

		byte[] buf = new byte[2 + len];
		buf[0] = (byte) cmd.getCode();
		// The length fills the low six bits with the priority above it: length 5 with priority 1
		// gives 5 | 64 = 69, so a length of 64 or more would reach the priority bits.
		buf[1] = (byte) (len | (pri << 6));
		msg.copyTo(buf, 2, len);

		return new TrackPacket(buf, cmd, Direction.REQ);
	}

	public static TrackPacket requestWithArgs(Command cmd, int... args) {
		int len = 1 + args.length;
		// With no arguments this is the plain one-byte request; otherwise each argument keeps only
		// its low 8 bits.
		if (len == 1) {
			return request(cmd);
		}

		byte[] buf = new byte[len];
		buf[0] = (byte) cmd.getCode();
		for (int i = 1; i < len; i++) {
			buf[i] = (byte) args[i - 1];
		}

		return new TrackPacket(buf, cmd, Direction.REQ);
	}

	public static TrackPacket fromBytes(byte[] raw, int offset, int length) {
		byte[] data = new byte[length];
		for (int i = 0; i < length; i++) {
			data[i] = raw[offset + i];
		}

		// Copies the slice and parses it with direction UNKNOWN, so acknowledgement codes are
		// unwrapped.
		return new TrackPacket(data, Direction.UNKNOWN);
	}

	private TrackPacket(Command cmd, Direction direction) {
		super(new byte[] {(byte) cmd.getCode()});
		this.command = cmd;
		this.direction = direction;
	}

	/**
	 * Parses a received payload. For an acknowledgement or a refusal the real command is in byte 1,
	 * and the direction becomes ACK or NACK. An empty payload gives UNKNOWN.
	 */
	TrackPacket(byte[] payload, Direction direction) {
		super(payload);

		int len = payload.length;
		if (len == 0) {
			this.command = Command.UNKNOWN;
			this.direction = direction;
		} else {
			Command cmd = Command.fromCode(Byte.toUnsignedInt(payload[0]));

			// A one-byte payload keeps its own code as the command, even an acknowledgement code,
			// since there is no byte 1 to read.
			if (len == 1) {
				this.command = cmd;
				this.direction = direction;
			} else if (cmd.isAck()) {
				this.command = Command.fromCode(Byte.toUnsignedInt(payload[1]));
				this.direction = Direction.ACK;
			} else if (cmd.isNack()) {
				this.command = Command.fromCode(Byte.toUnsignedInt(payload[1]));
				this.direction = Direction.NACK;
			} else {
				this.command = cmd;
				this.direction = direction;
			}
		}
	}

	private TrackPacket(byte[] buf, Command cmd, Direction dir) {
		super(buf);
		this.command = cmd;
		this.direction = dir;
	}

	@Override
	public boolean isDiagnostic() {
		return command == Command.SET_WATCHDOG
				|| command == Command.BOOSTER_DIAGNOSTICS
				|| command == Command.DIAGNOSE;
	}

	public Command getCommand() {
		return command;
	}

	public boolean isFeedback() {
		return command.isFeedback();
	}

	public boolean isSameRequest(TrackPacket msg) {
		return direction.isRequest() && command == msg.command;
	}

	@Override
	public int getHeaderLength() {
		return direction.isRequest() ? 2 : 1;
	}

	public int getByte(int offset) {
		// Offsets count from the end of the header, so getByte(0) on a request reads payload byte
		// 2.
		return unsignedByteAt(getHeaderLength() + offset);
	}

	private String readString(int offset, int len) {
		return (len == 0) ? "" : decodeString(offset, len, Encoding.LATIN1);
	}

	public String readStringAt(int position) {
		position += getHeaderLength();
		int len = unsignedByteAt(position++);
		return readString(position, len);
	}

	public String[] readStringArray(int offset) {
		int position = offset + getHeaderLength();
		// The layout is a count byte, then for each string a length byte and its bytes: 2, 1, 'A',
		// 0 gives ["A", ""].
		int n = unsignedByteAt(position++);

		String[] result = new String[n];

		for (int i = 0; i < n; i++) {
			int len = unsignedByteAt(position++);
			result[i] = readString(position, len);
			position += len;
		}

		return result;
	}

	@Override
	public int hashCode() {
		// Depends on the command alone, so packets with different payloads but the same command
		// share a hash.
		return command.getCode();
	}

	public void copyTo(byte[] target, int offset) {
		copyInto(0, target, offset, getSize());
	}

	@Override
	public String getTypeName() {
		String name = command.name();
		// For a named direction the result is the direction name, a colon and the command name;
		// otherwise it is the command name alone.
		return direction.isNamed() ? (direction.name() + ':' + name) : name;
	}
}
