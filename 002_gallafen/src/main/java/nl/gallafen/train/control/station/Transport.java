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
	private boolean extendedMode = false;
	private final char[] charBuffer = new char[64];
	/**
	 * Both queues are reused across calls and drained into each result. Access goes through
	 * synchronized methods.
	 */
	private final ObjectList eventQueue = ObjectList.withCapacity(4);
	private final ObjectList sensorQueue = ObjectList.withCapacity(16);
	private final ObjectList turnoutQueue = ObjectList.withCapacity(16);

	public Transport(Connection connection, IoErrorCallback errorHandler) {
		super("P50X", connection, errorHandler, 64, 256);
	}

	/**
	 * Probes the mode by sending NOP and waiting up to 2 s for a status byte. A 0 reply with
	 * nothing else pending means P50X only. Anything else, including silence, means combined mode:
	 * leftover bytes are discarded and later P50X commands get the 120 ('x') prefix.
	 */
	@Override
	public synchronized void onInit() {
		super.onInit();
		this.writeCode(CommandCode.NOP.getCode());
		int n = this.waitForData(1, 2000) ? this.readStatusByte() : -1;
		int n2 = this.available();
		if (n == 0 && n2 == 0) {
			this.extendedMode = true;
			LOG.info("Extended mode with P50X only is detected.");
		} else {
			this.extendedMode = false;
			this.discard(n2);
			LOG.info("Combined P50 and P50X mode is detected.");
		}
	}

	public synchronized boolean isExtendedMode() {
		return this.extendedMode;
	}

	/**
	 * The flag is updated after the switch command is sent, so that command still carries the old
	 * mode's prefix.
	 */
	public synchronized void setExtendedMode(boolean bl) {
		if (this.extendedMode != bl) {
			this.sendText("ZzA" + (bl ? '1' : '0'));
			this.extendedMode = bl;
		}
	}

	/**
	 * Polls every millisecond. Returns false on timeout or when the thread is interrupted.
	 */
	private boolean waitForData(int n, int n2) {
		long l = System.currentTimeMillis() + (long) n2;
		while (!Thread.currentThread().isInterrupted() && System.currentTimeMillis() < l) {
			if (this.available() >= n) {
				return true;
			}
			Threads.sleep(1L);
		}
		return false;
	}

	/**
	 * Writes exactly n2 bytes, low byte first, and higher bytes are dropped. Example: 0x1234 with
	 * width 2 writes 0x34 then 0x12.
	 */
	private void writeVarInt(int n, int n2) {
		this.writeByte(n & 255);
		for (int i = 1; i < n2; ++i) {
			n >>>= 8;
			this.writeByte(n & 255);
		}
	}

	/**
	 * Stale input is cleared first so the status read belongs to this command.
	 */
	private void sendCommandHeader(CommandCode opcode) {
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

	/**
	 * Failures are logged at WARNING, with the raw value if the code is unknown. Other non-success
	 * responses are logged at CONFIG.
	 */
	private static ResponseCode toStatus(int value) {
		ResponseCode response = ResponseCode.fromCode(value);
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
	 * Success returns an n-byte value, and failure returns the negated response code, so callers
	 * tell them apart by sign.
	 */
	private int readResult(int n) {
		this.beginRead();
		ResponseCode response = Transport.toStatus(this.read());
		int r2 = response.isNone() ? this.readMultiByte(n) : -response.getOrdinal();
		this.endRead();
		return r2;
	}

	/**
	 * Little-endian: byte i lands at bit 8*i. Example: 0x34, 0x12 gives 0x1234.
	 */
	private int readMultiByte(int n) {
		int r2 = this.read();
		for (int i = 1; i < n; ++i) {
			r2 |= this.read() << (i << 3);
		}
		return r2;
	}

	/**
	 * Each byte adds its low 7 bits, and bit 7 set means another byte follows. The shift grows by
	 * 8 per byte, so 0x85 0x01 gives 0x105. End of stream throws EOFException.
	 */
	@SneakyThrows
	private int readVarInt() {
		this.beginRead();
		int result = 0;
		int n = 0;
		int mByte;
		while ((mByte = this.read()) != -1) {
			result |= (mByte & 127) << n;
			if ((mByte & 128) == 0) {
				this.endRead();
				return result;
			}
			n += 8;
		}
		throw new EOFException("Input stream closed");
	}

	private int readSensorValue() {
		return Bits.reverseBits16(this.readDataByte());
	}

	/**
	 * Skips n bytes first, returning "" if none could be skipped. Then reads up to ']' and drops
	 * one trailing CR. A longer reply grows a local copy, and charBuffer stays 64 chars.
	 */
	private String readText(int n) {
		if (n > 0 && this.skip(n) == 0L) {
			return "";
		}
		char[] array = this.charBuffer;
		int n2 = 0;
		int n3 = this.read();
		while (n3 != CLOSE_BRACKET && n3 != -1) {
			if (n2 == array.length) {
				char[] array2 = new char[n2 << 1];
				System.arraycopy(array, 0, array2, 0, n2);
				array = array2;
			}
			array[n2++] = (char) n3;
			n3 = this.read();
		}
		if (n2 > 0 && array[n2 - 1] == '\r') {
			--n2;
		}
		return n2 == 0 ? "" : new String(array, 0, n2);
	}

	/**
	 * In extended mode a raw P50 byte needs the P50LEN1 prefix, while combined mode sends it bare.
	 * No status is read.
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

	/**
	 * The text is terminated with CR, and the reply runs up to ']'. length is the number of
	 * leading reply bytes skipped.
	 */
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

	public synchronized ResponseCode sendCommandWithArgs(CommandCode opcode, int ... nArray) {
		this.sendCommandHeader(opcode);
		for (int n : nArray) {
			this.writeByte(n);
		}
		this.flush();
		return this.readStatus();
	}

	/**
	 * Only n is sent, and n2 is the byte width of the result.
	 */
	public synchronized int sendCommandWith2Args(CommandCode opcode, int n, int n2) {
		this.sendCommandHeader(opcode);
		this.writeByte(n);
		this.flush();
		return this.readResult(n2);
	}

	public synchronized int readCommandValue(CommandCode opcode) {
		this.sendCommandHeader(opcode);
		this.flush();
		return this.readVarInt();
	}

	public synchronized ResponseCode queryWithAddress(int n, CommandCode opcode, int n2) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n2, 2);
		this.flush();
		return this.readStatusAt(n);
	}

	public synchronized ResponseCode sendCommandWithAddress(CommandCode opcode, int n) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n, 2);
		this.flush();
		this.beginRead();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithAddressAndArg(CommandCode opcode, int n, int n2) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n, 2);
		this.writeByte(n2);
		this.flush();
		return this.readStatus();
	}

	public synchronized ResponseCode sendCommandWithAddressArgs(CommandCode opcode, int n, int ... nArray) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n, 2);
		for (int n2 : nArray) {
			this.writeByte(n2);
		}
		this.flush();
		return this.readStatus();
	}

	/**
	 * The first value goes out as 2 bytes and the second as 4, both low byte first.
	 */
	public synchronized ResponseCode sendCommandWith2Params(CommandCode opcode, int dccAddress, int trainAddress) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(dccAddress, 2);
		this.writeVarInt(trainAddress, 4);
		this.flush();
		return this.readStatus();
	}

	public synchronized int readCommandWithAddress(CommandCode opcode, int n) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n, 2);
		this.flush();
		return this.readResult(1);
	}

	public synchronized int readCommandWithAddressArg(CommandCode opcode, int n, int n2) {
		this.sendCommandHeader(opcode);
		this.writeVarInt(n, 2);
		this.flush();
		return this.readResult(n2);
	}

	/**
	 * Each record has a first byte, a function byte, a 2-byte address word and one ignored byte.
	 * The list ends at a first byte with bit 7 set. In the word, bit 15 means forward, bit 14 is a
	 * flag and the low 14 bits are the address. Example: 0x8003 is address 3 forward.
	 */
	public final synchronized ImmutableList readEventLock() {
		this.sendCommandHeader(CommandCode.EVTLOK);
		this.flush();
		this.beginRead();
		int n = this.read();
		while ((n & 128) == 0) {
			int n2 = this.read();
			int n3 = this.readMultiByte(2);
			this.read();
			int n5 = n & 127;
			boolean bl = (n3 & 0x4000) != 0;
			int address = n3 & 0x3FFF;
			Direction2 direction = (n3 & 0x8000) == 0 ? Direction2.BACKWARD : Direction2.FORWARD;
			BitMask flags = BitMask.fromFlagAndValue(bl, n2);
			VehicleInfo vehicleInfo = new VehicleInfo(address, n5, direction, flags, true);
			this.eventQueue.add(vehicleInfo);
			n = this.read();
		}
		this.endRead();
		return this.eventQueue.takeAll();
	}

	/**
	 * A count byte followed by that many 2-byte little-endian values.
	 */
	public synchronized int[] readTrainList() {
		this.sendCommandHeader(CommandCode.EVTTRN);
		this.flush();
		this.beginRead();
		int n = this.read();
		int[] result = new int[n];
		for (int i = 0; i < n; ++i) {
			result[i] = this.readMultiByte(2);
		}
		this.endRead();
		return result;
	}

	/**
	 * Returns the decoded sensor value, or the negated response code on failure.
	 */
	public synchronized int readSensor(int n) {
		this.sendCommandHeader(CommandCode.SENSOR);
		this.writeByte(n);
		this.flush();
		this.beginRead();
		ResponseCode response = Transport.toStatus(this.read());
		n = response.isNone() ? this.readSensorValue() : -response.getOrdinal();
		this.endRead();
		return n;
	}

	/**
	 * A count of 0, or one with any of the top four bits set, returns null without reading
	 * further. 245 is not logged.
	 */
	public synchronized int[] readEventPoints() {
		this.sendCommandHeader(CommandCode.EVTPT);
		this.flush();
		this.beginRead();
		int n = this.read();
		if (n == 0 || (n & 240) != 0) {
			if (n != 245 && LOG.isLoggable(Level.WARNING)) {
				LOG.warning("EVTPT returns value " + n);
			}
			this.endRead();
			return null;
		}
		int[] arrn = new int[n];
		for (int i = 0; i < n; ++i) {
			arrn[i] = this.read();
		}
		this.endRead();
		return arrn;
	}

	/**
	 * Reads pairs of module byte and sensor value until a module byte of 0 or less.
	 */
	public synchronized ImmutableList readSensorEvents() {
		int n;
		this.sendCommandHeader(CommandCode.EVTSEN);
		this.flush();
		this.beginRead();
		int n2 = this.read();
		while (n2 > 0) {
			n = this.readSensorValue();
			ModuleAddress sensorAddress = new ModuleAddress(n2, n);
			this.sensorQueue.add(sensorAddress);
			n2 = this.read();
		}
		this.endRead();
		return this.sensorQueue.takeAll();
	}

	/**
	 * Reads pairs of module byte and turnout status value until a module byte of 0 or less.
	 */
	public synchronized ImmutableList readTurnouts() {
		int n;
		this.sendCommandHeader(CommandCode.TRNTSTS);
		this.flush();
		this.beginRead();
		int n2 = this.read();
		while (n2 > 0) {
			n = this.readSensorValue();
			this.turnoutQueue.add(new ModuleAddress(n2, n));
			n2 = this.read();
		}
		this.endRead();
		return this.turnoutQueue.takeAll();
	}

	/**
	 * Reads length-prefixed version records until a length byte of 0 or less.
	 */
	public final synchronized ImmutableList readVersions() {
		ObjectList objectList = ObjectList.withCapacity(6);
		this.sendCommandHeader(CommandCode.VER);
		this.flush();
		this.beginRead();
		int n = this.read();
		while (n > 0) {
			byte[] arrby = new byte[n];
			this.readBytes(arrby);
			objectList.add(new Payload(arrby));
			n = this.read();
		}
		this.endRead();
		return objectList.toList();
	}
}
