/*
 * Speaks a byte-level serial command protocol with a command station in one of two framings. In
 * extended mode commands go out bare; otherwise each binary or text command is prefixed with byte
 * 120, and the two short send methods add a length code only in extended mode. onInit probes which
 * framing the station uses, and setExtendedMode switches it with a text command. Every public
 * operation is synchronized and follows begin, write, flush, then beginRead, parse, endRead.
 * Numeric readers return negated response ordinals on failure, and the event readers fill
 * per-instance lists returned through takeAll.
 */
package nl.gallafen.train.control.station;

import java.io.EOFException;
import java.util.logging.Level;
import java.util.logging.Logger;

import lombok.SneakyThrows;
import nl.gallafen.train.command.CommandCode;
import nl.gallafen.train.command.ResponseCode;
import nl.gallafen.train.control.BaseSerialDriver;
import nl.gallafen.train.control.Connection;
import nl.gallafen.train.accessory.Terminator;
import nl.gallafen.train.accessory.IoErrorCallback;
import nl.gallafen.train.control.VehicleInfo;
import nl.gallafen.train.bytes.Payload;
import nl.gallafen.train.command.ModuleAddress;
import nl.gallafen.train.model.BitMask;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.Bits;
import nl.gallafen.util.ObjectList;
import nl.gallafen.util.concurrent.Threads;

public final class Transport
		extends BaseSerialDriver {
	private static final Logger LOG = Logger.getLogger(Transport.class.getName());
	private static final int MAX_BYTE_VALUE = 255;
	private static final int CARRIAGE_RETURN = 13;
	private static final int CLOSE_BRACKET = 93;
	/**
	 * Decides whether commands carry the 120 prefix. It is set by onInit and setExtendedMode and
	 * read only under the instance lock.
	 */
	private boolean extendedMode = false;
	/**
	 * Reused by readText; longer replies grow a local copy instead of replacing this buffer.
	 */
	private final char[] charBuffer = new char[64];
	/**
	 * Accumulators that the event, sensor and turnout readers fill and then hand back through
	 * takeAll.
	 */
	private final ObjectList eventQueue = ObjectList.withCapacity(4);
	private final ObjectList sensorQueue = ObjectList.withCapacity(16);
	private final ObjectList turnoutQueue = ObjectList.withCapacity(16);

	public Transport(Connection connection, IoErrorCallback errorHandler) {
		super("P50X", connection, errorHandler, 64, 256);
	}

	@Override
	public synchronized void onInit() {
		super.onInit();
		this.writeCode(CommandCode.NOP.getCode());
		// Sends a NOP and waits up to 2000 ms for one reply byte; -1 stands for no reply.
		int status = this.waitForData(1, 2000) ? this.readStatusByte() : -1;
		int pending = this.available();
		// A single zero status with nothing left over is taken as extended-only mode. Any other
		// outcome, such as no reply or extra bytes, selects the prefixed framing and discards the
		// leftovers so they cannot be read as part of the next reply.
		if (status == 0 && pending == 0) {
			this.extendedMode = true;
			LOG.info("Extended mode with P50X only is detected.");
		} else {
			this.extendedMode = false;
			this.discard(pending);
			LOG.info("Combined P50 and P50X mode is detected.");
		}
	}

	public synchronized boolean isExtendedMode() {
		return this.extendedMode;
	}

	public synchronized void setExtendedMode(boolean extended) {
		// The text command is sent before the flag changes, so it still uses the framing the
		// station currently expects.
		if (this.extendedMode != extended) {
			this.sendText("ZzA" + (extended ? '1' : '0'));
			this.extendedMode = extended;
		}
	}

	private boolean waitForData(int count, int timeout) {
		long deadline = System.currentTimeMillis() + (long) timeout;
		// Polls once per millisecond. An interrupt ends the wait early and returns false rather
		// than throwing.
		while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < deadline) {
			if (this.available() >= count) {
				return true;
			}
			Threads.sleep(1L);
		}
		return false;
	}

	/**
	 * Writes exactly width bytes, low byte first, and higher bytes are dropped. Example: 0x1234 with
	 * width 2 writes 0x34 then 0x12.
	 */
	private void writeVarInt(int value, int width) {
		this.writeByte(value & 255);
		for (int i = 1; i < width; ++i) {
			value >>>= 8;
			this.writeByte(value & 255);
		}
	}

	private void sendCommandHeader(CommandCode opcode) {
		// Unread input is cleared first so that a stale byte is not taken as this command's
		// status.
		this.resetInput();
		this.begin();
		if (!this.extendedMode) {
			this.writeByte(120);
		}
		this.writeByte(opcode.getCode());
	}

	private ResponseCode readStatus() {
		return Transport.toStatus(this.readStatusByte());
	}

	private ResponseCode readStatusAt(int index) {
		return Transport.toStatus(this.readAt(index));
	}

	private static ResponseCode toStatus(int value) {
		ResponseCode response = ResponseCode.fromCode(value);
		// Reportable codes are logged as warnings, other codes at CONFIG, and NONE silently; the
		// code is returned either way.
		if (response.isReportable()) {
			if (LOG.isLoggable(Level.WARNING)) {
				if (response.isKnown()) {
					LOG.warning("Error: " + response);
				} else {
					LOG.warning("Unknown Error: " + value);
				}
			}
		} else if (!response.isNone() && LOG.isLoggable(Level.CONFIG)) {
			LOG.config("Info: " + response);
		}
		return response;
	}

	/**
	 * Success returns a width-byte value, and failure returns the negated response code, so callers
	 * tell them apart by sign.
	 */
	private int readResult(int width) {
		this.beginRead();
		ResponseCode response = Transport.toStatus(this.read());
		// Example: width 2 with a NONE status and then bytes 0x34, 0x12 returns 0x1234. An error
		// with ordinal 3 returns -3 and reads no value bytes.
		int result = response.isNone() ? this.readMultiByte(width) : -response.getOrdinal();
		this.endRead();
		return result;
	}

	private int readMultiByte(int width) {
		int result = this.read();
		for (int i = 1; i < width; ++i) {
			// Little-endian: byte i is shifted left by 8 * i.
			result |= this.read() << (i << 3);
		}
		return result;
	}

	@SneakyThrows
	private int readVarInt() {
		this.beginRead();
		int result = 0;
		int shift = 0;
		int mByte;
		// Takes the low 7 bits of each byte and continues while the top bit is set, placing each
		// later byte's bits 8 higher. Example: 0x85 then 0x01 gives 5 | (1 << 8) = 261. End of
		// input throws EOFException.
		while ((mByte = this.read()) != -1) {
			result |= (mByte & 127) << shift;
			if ((mByte & 128) == 0) {
				this.endRead();
				return result;
			}
			shift += 8;
		}
		throw new EOFException("Input stream closed");
	}

	private int readSensorValue() {
		return Bits.reverseBits16(this.readDataByte());
	}

	/**
	 * Skips skipCount bytes first, returning "" if none could be skipped. Then reads up to ']' and
	 * drops one trailing CR. A longer reply grows a local copy, and charBuffer stays 64 chars.
	 */
	private String readText(int skipCount) {
		if (skipCount > 0 && this.skip(skipCount) == 0L) {
			return "";
		}
		char[] array = this.charBuffer;
		int length = 0;
		int c = this.read();
		while (c != CLOSE_BRACKET && c != -1) {
			// Doubles the array when it is full, so 64 chars grow to 128.
			if (length == array.length) {
				char[] larger = new char[length << 1];
				System.arraycopy(array, 0, larger, 0, length);
				array = larger;
			}
			array[length++] = (char) c;
			c = this.read();
		}
		if (length > 0 && array[length - 1] == '\r') {
			--length;
		}
		return length == 0 ? "" : new String(array, 0, length);
	}

	/**
	 * Writes raw bytes and reads no status. In extended mode a length code goes first.
	 */
	public synchronized void sendLength1Arg(int n) {
		this.begin();
		if (this.extendedMode) {
			this.writeByte(CommandCode.P50LEN1.getCode());
		}
		this.writeByte(n);
		this.flush();
	}

	public synchronized void sendLength2Args(int n, int n2) {
		this.begin();
		if (this.extendedMode) {
			this.writeByte(CommandCode.P50LEN2.getCode());
		}
		this.writeByte(n);
		this.writeByte(n2);
		this.flush();
	}

	public synchronized String sendText(CharSequence charSequence) {
		return this.sendTextWithReply(charSequence, 0);
	}

	public synchronized String sendTextWithReply(CharSequence text, int length) {
		String reply;
		this.begin();
		if (!this.extendedMode) {
			this.writeByte(120);
		}
		this.writeText(text);
		this.writeControl(Terminator.CR);
		this.flush();
		this.beginRead();
		reply = this.readText(length);
		this.endRead();
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine(text + "=" + reply);
		}
		return reply;
	}

	/**
	 * As {@link #sendText(CharSequence)}, but the reply is read only after minWaitTime ms: a
	 * programming command answers once the decoder has been read or written.
	 */
	public synchronized String sendText(CharSequence text, int minWaitTime) {
		String reply;
		this.begin();
		if (!this.extendedMode) {
			this.writeByte(120);
		}
		this.writeText(text);
		this.writeControl(Terminator.CR);
		this.flush();
		// The reply is read only after the sleep, and no leading bytes are skipped.
		Threads.sleep(minWaitTime);
		this.beginRead();
		reply = this.readText(0);
		this.endRead();
		if (LOG.isLoggable(Level.FINE)) {
			LOG.fine(text + "=" + reply);
		}
		return reply;
	}

	public synchronized ResponseCode sendCommand(CommandCode opcode) {
		this.sendCommandHeader(opcode);
		this.flush();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithArg(CommandCode opcode, int arg) {
		this.sendCommandHeader(opcode);
		this.writeByte(arg);
		this.flush();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithArgs(CommandCode opcode, int ... args) {
		this.sendCommandHeader(opcode);
		for (int arg : args) {
			this.writeByte(arg);
		}
		this.flush();
		return this.readStatus();
	}

	/**
	 * Only arg is sent, and width is the byte width of the result.
	 */
	public synchronized int sendCommandWith2Args(CommandCode opcode, int arg, int width) {
		this.sendCommandHeader(opcode);
		this.writeByte(arg);
		this.flush();
		return this.readResult(width);
	}

	public synchronized int readCommandValue(CommandCode opcode) {
		this.sendCommandHeader(opcode);
		this.flush();
		return this.readVarInt();
	}

	public synchronized ResponseCode queryWithAddress(int index, CommandCode opcode, int address) {
		this.sendCommandHeader(opcode);
		// Addresses go out as two bytes, low byte first; for example, 300 is sent as 0x2C, 0x01.
		this.writeVarInt(address, 2);
		this.flush();
		// The status is taken with readAt(index) instead of reading the next byte.
		return this.readStatusAt(index);
	}

	public synchronized ResponseCode sendCommandWithAddress(CommandCode opcode, int address) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(address, 2);
		this.flush();
		this.beginRead();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithAddressAndArg(CommandCode opcode, int address, int arg) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(address, 2);
		this.writeByte(arg);
		this.flush();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithAddressArgs(CommandCode opcode, int address, int ... args) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(address, 2);
		for (int arg : args) {
			this.writeByte(arg);
		}
		this.flush();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWith2Params(CommandCode opcode, int dccAddress, int trainAddress) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(dccAddress, 2);
		// The train address takes four bytes, so values above 0xFFFF are sent in full.
		this.writeVarInt(trainAddress, 4);
		this.flush();
		return this.readStatus();
	}

	public synchronized int readCommandWithAddress(CommandCode opcode, int address) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(address, 2);
		this.flush();
		return this.readResult(1);
	}

	public synchronized int readCommandWithAddressArg(CommandCode opcode, int address, int width) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(address, 2);
		this.flush();
		return this.readResult(width);
	}

	public final synchronized ImmutableList readEventLock() {
		this.sendCommandHeader(CommandCode.EVTLOK);
		this.flush();
		this.beginRead();
		// Each record is a speed byte with bit 7 clear, a functions byte, a 2-byte little-endian
		// word and one ignored byte. A first byte with bit 7 set ends the list, and end of stream
		// (-1) also has that bit set.
		int first = this.read();
		while ((first & 128) == 0) {
			int functions = this.read();
			int word = this.readMultiByte(2);
			this.read();
			int speed = first & 127;
			boolean flag = (word & 0x4000) != 0;
			// The word holds the address in bits 0–13, a flag in bit 14 that is combined with the
			// functions byte, and the direction in bit 15. Example: 0x8003 gives address 3,
			// FORWARD.
			int address = word & 0x3FFF;
			Direction2 direction = (word & 0x8000) == 0 ? Direction2.BACKWARD : Direction2.FORWARD;
			BitMask flags = BitMask.fromFlagAndValue(flag, functions);
			VehicleInfo vehicleInfo = new VehicleInfo(address, speed, direction, flags, true);
			this.eventQueue.add(vehicleInfo);
			first = this.read();
		}
		this.endRead();
		return this.eventQueue.takeAll();
	}

	public synchronized int[] readTrainList() {
		this.sendCommandHeader(CommandCode.EVTTRN);
		this.flush();
		this.beginRead();
		// A count byte is followed by that many 2-byte little-endian entries. A count of 0 returns
		// an empty array.
		int count = this.read();
		int[] result = new int[count];
		for (int i = 0; i < count; ++i) {
			result[i] = this.readMultiByte(2);
		}
		this.endRead();
		return result;
	}

	public synchronized int readSensor(int n) {
		this.sendCommandHeader(CommandCode.SENSOR);
		this.writeByte(n);
		this.flush();
		this.beginRead();
		ResponseCode response = Transport.toStatus(this.read());
		// Returns the bit-reversed sensor value on success, or the negated response ordinal
		// otherwise.
		n = response.isNone() ? this.readSensorValue() : -response.getOrdinal();
		this.endRead();
		return n;
	}

	public synchronized int[] readEventPoints() {
		this.sendCommandHeader(CommandCode.EVTPT);
		this.flush();
		this.beginRead();
		int count = this.read();
		// A count of 0, or one with any of the top four bits set, is not taken as a list, so only
		// 1 to 15 points are read. In those cases the method returns null and logs a warning
		// unless the byte is 245.
		if (count == 0 || (count & 240) != 0) {
			if (count != 245 && LOG.isLoggable(Level.WARNING)) {
				LOG.warning("EVTPT returns value " + count);
			}
			this.endRead();
			return null;
		}
		int[] points = new int[count];
		for (int i = 0; i < count; ++i) {
			points[i] = this.read();
		}
		this.endRead();
		return points;
	}

	public synchronized ImmutableList readSensorEvents() {
		int value;
		this.sendCommandHeader(CommandCode.EVTSEN);
		this.flush();
		this.beginRead();
		int module = this.read();
		// Pairs of a module byte and a bit-reversed value repeat until a module byte of 0, or -1
		// at end of stream.
		while (module > 0) {
			value = this.readSensorValue();
			ModuleAddress sensorAddress = new ModuleAddress(module, value);
			this.sensorQueue.add(sensorAddress);
			module = this.read();
		}
		this.endRead();
		return this.sensorQueue.takeAll();
	}

	/**
	 * Reads pairs of module byte and turnout status value until a module byte of 0 or less.
	 */
	public synchronized ImmutableList readTurnouts() {
		int value;
		this.sendCommandHeader(CommandCode.TRNTSTS);
		this.flush();
		this.beginRead();
		int module = this.read();
		while (module > 0) {
			value = this.readSensorValue();
			this.turnoutQueue.add(new ModuleAddress(module, value));
			module = this.read();
		}
		this.endRead();
		return this.turnoutQueue.takeAll();
	}

	public final synchronized ImmutableList readVersions() {
		ObjectList objectList = ObjectList.withCapacity(6);
		this.sendCommandHeader(CommandCode.VER);
		this.flush();
		this.beginRead();
		// Each version is a length byte followed by that many bytes, and a 0 length ends the list.
		// Unlike the event readers, this builds a fresh list on every call.
		int length = this.read();
		while (length > 0) {
			byte[] bytes = new byte[length];
			this.readBytes(bytes);
			objectList.add(new Payload(bytes));
			length = this.read();
		}
		this.endRead();
		return objectList.toList();
	}
}
