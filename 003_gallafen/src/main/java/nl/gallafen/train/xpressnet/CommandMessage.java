/*
 * Builds and reads byte frames. Each builder takes the next value of one shared atomic counter as
 * byte 0 and writes a header byte as byte 1: from encodeHeader, or for follow-ups from the
 * original's header. Each frame ends with an integrity value over all preceding bytes, a two-byte
 * CRC16 for createAddressed and a one-byte XOR_CHECKSUM value for the others. The readers decode
 * the header byte as encodeHeader writes it: bit 7 the reply flag, bit 4 the ack flag, bits 5 and
 * 6 the priority, bits 0 to 3 the target.
 */
package nl.gallafen.train.xpressnet;

import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.train.bytes.ByteData;
import nl.gallafen.util.Crc16;
import nl.gallafen.util.CrcTable;

public final class CommandMessage extends ByteData
{
	public static final CrcTable XOR_CHECKSUM = CrcTable.createSubstituted(0x131, 0xFF);
	public static final Crc16 CRC16 = new Crc16();
	/**
	 * Each call gets its own counter value, but the cast to a byte makes byte 0 repeat every 256
	 * messages.
	 */
	private static final AtomicInteger sequence=new AtomicInteger(0);

	public static CommandMessage createAddressed(MessageType2 code, String hex, int... more)
	{
		int length = more.length;
		int textLength = hex.length();
		// Layout: sequence, header with ack and reply flags, type code, 4 plus the extra count,
		// the extras, the text, then the CRC. Example: two extras and text "AB" give 10 bytes,
		// with byte 3 = 6, the text at 6 and 7 and the CRC at 8 and 9.
		byte[] command = new byte[6 + length + textLength];
		command[0] = (byte) sequence.getAndIncrement();
		command[1] = (byte) encodeHeader(Target.MX1, Priority.PRIMARY, true, true);
		command[2] = (byte) code.getCode();
		command[3] = (byte) (4 + length);
		for (int i = 0; i < length; ++i)
			command[4 + i] = (byte) more[i];
		AsciiCodec.encode(hex, command, 4 + length, textLength);
		// The CRC covers every byte except its own two and is stored high byte first.
		short crc = CRC16.update(command, 0, command.length - 2);
		command[command.length - 2] = (byte) (crc >>> 8);
		command[command.length - 1] = (byte) crc;
		return new CommandMessage(command);
	}

	public static CommandMessage createCommand(MessageType2 code, int... payload)
	{
		int length = payload.length;
		// Example: one payload value gives 5 bytes: sequence, a header with only the ack flag,
		// type code, payload, and a checksum over the first 4.
		byte[] command = new byte[4 + length];
		command[0] = (byte) sequence.getAndIncrement();
		command[1] = (byte) encodeHeader(Target.MX1, Priority.PRIMARY, true, false);
		command[2] = (byte) code.getCode();
		for (int i = 0; i < length; ++i)
			command[3 + i] = (byte) payload[i];
		command[command.length - 1] = XOR_CHECKSUM.checksum(command, 0, command.length - 1);
		return new CommandMessage(command);
	}

	public static CommandMessage createAccessory(Target target, int address, int... payload)
	{
		int length = payload.length;
		byte[] command = new byte[4 + length];
		command[0] = (byte) sequence.getAndIncrement();
		command[1] = (byte) encodeHeader(target, Priority.PRIMARY, true, false);
		// Only the low 8 bits of the address are kept, and the target sets the header's low
		// nibble.
		command[2] = (byte) address;
		for (int i = 0; i < length; ++i)
			command[3 + i] = (byte) payload[i];
		command[command.length - 1] = XOR_CHECKSUM.checksum(command, 0, command.length - 1);
		return new CommandMessage(command);
	}

	public static CommandMessage createFollowUp(CommandMessage original, int... payload)
	{
		int length = payload.length;
		byte[] command = new byte[5 + length];
		command[0] = (byte) sequence.getAndIncrement();
		// Masking with 0x7F drops the reply flag, and 0x50 sets the ack flag and priority bit 6
		// while the target is kept. Example: an original header 0x90 becomes 0x50, read back as
		// ACK_LEVEL1 with no reply flag; if the original had bit 5 set, the result reads as
		// ACK_LEVEL2.
		command[1] = (byte) (0x50 | (original.getByte(1) & 0x7F));
		// Bytes 2 and 3 copy the original's byte 2 and byte 0, which is exactly the pair isReplyTo
		// checks, so a follow-up matches its original.
		command[2] = (byte) original.getByte(2);
		command[3] = (byte) original.getOpcode();
		for (int i = 0; i < length; ++i)
			command[4 + i] = (byte) payload[i];
		command[command.length - 1] = XOR_CHECKSUM.checksum(command, 0, command.length - 1);
		return new CommandMessage(command);
	}

	public static final CommandMessage fromBytes(byte[] buffer, int offset, int length)
	{
		// Copies the range, so later changes to buffer do not reach the message; an out-of-range
		// offset or length throws.
		byte[] data = new byte[length];
		for (int i = 0; i < data.length; ++i)
			data[i] = buffer[offset + i];
		return new CommandMessage(data);
	}

	private CommandMessage(byte[] command)
	{
		super(command);
	}

	/**
	 * The byte at the index of the whole frame, 0 to 255.
	 */
	public int getByte(int index)
	{
		return byteAt(index);
	}

	public int getShort(int offset)
	{
		// Big-endian: bytes 0x12 and 0x34 give 0x1234, relying on getByte returning 0 to 255.
		return (getByte(offset) << 8) | (getByte(offset + 1));
	}

	public int getOpcode()
	{
		return getByte(0);
	}

	/**
	 * 4 priority levels are used
	 */
	public Priority getPriority()
	{
		Priority priority;
		// Bits 5 and 6 give the level: header 0x40 reads as ACK_LEVEL1 and 0x60 as ACK_LEVEL2.
		switch (getByte(1) >>> 5 & 0x03)
		{
			case 0x0:
				priority = Priority.PRIMARY;
				break;
			case 0x1:
				priority = Priority.REPLY_LEVEL2;
				break;
			case 0x2:
				priority = Priority.ACK_LEVEL1;
				break;
			case 0x3:
				priority = Priority.ACK_LEVEL2;
				break;
			default:
				priority = Priority.UNKNOWN;
		}
		return priority;
	}

	public boolean hasReplyFlag()
	{
		return (getByte(1) & 0x80) != 0;
	}

	public boolean hasAckFlag()
	{
		return (getByte(1) & 0x10) != 0;
	}

	public MessageType2 getAddressType()
	{
		return MessageType2.fromCode(getByte(2));
	}

	public Target getTarget()
	{
		Target target;
		// Only the low nibble counts; values 3 to 15 read as UNKNOWN, and encodeHeader writes 3
		// for any target other than the three named ones.
		switch (getByte(1) & 0x0F)
		{
			case 0x0:
				target = Target.MX1;
				break;
			case 0x1:
				target = Target.MX8;
				break;
			case 0x2:
				target = Target.MX9;
				break;
			default:
				target = Target.UNKNOWN;
		}
		return target;
	}

	/**
	 * @return true if this message is a reply to the given message
	 */
	public boolean isReplyTo(CommandMessage original)
	{
		if(original==null)
			return false;
		// With the reply flag set, the original's byte 0 is looked for at index 4 instead of 3;
		// byte 2 must match in both cases.
		return getByte(2) == original.getByte(2) && getByte(hasReplyFlag() ? 4 : 3) == original.getOpcode();
	}

	private static int encodeHeader(Target target, Priority priority, boolean acknowledge, boolean reply)
	{
		// Example: MX8, PRIMARY, ack set and no reply gives 0x11. A priority outside the three
		// listed leaves bits 5 and 6 clear, so it reads back as PRIMARY.
		int header = 0;
		if (acknowledge)
			header |= 0x10;
		if (reply)
			header |= 0x80;
		switch (target)
		{
			case MX1:
				break;
			case MX8:
				header |= 0x01;
				break;
			case MX9:
				header |= 0x02;
				break;
			default:
				header |= 0x03;
		}
		switch (priority)
		{
			case ACK_LEVEL1:
				header |= 0x40;
				break;
			case REPLY_LEVEL2:
				header |= 0x20;
				break;
			case ACK_LEVEL2:
				header |= 0x60;
				break;
				case PRIMARY:
					break;
			default:
		}
		return header;
	}
}
