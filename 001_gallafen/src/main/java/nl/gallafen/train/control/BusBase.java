package nl.gallafen.train.control;

import java.io.EOFException;
import java.io.OutputStream;

import lombok.SneakyThrows;
import nl.gallafen.codec.ThreadedInputStream;
import nl.gallafen.train.data.BlockType;
import nl.gallafen.train.data.FixedBytes;

/** Base class for the bus communication packages.
 *
 *  <p>Implementations must send and receive all data through the specified methods,
 *  only these pass the data to the data sink. */
public abstract class BusBase extends AbstractChannel {

	/** Output bytes go here directly. */
	private final OutputStream output;
	/** Input bytes come through here and are put into the read buffer directly. */
	private final ThreadedInputStream input;

	/** Output bytes are put in the write buffer first. */
	private final byte[] writeBuffer;
	/** Amount of bytes in the write buffer. */
	private int writePos;

	/** Input bytes are read into the read buffer. */
	private final byte[] readBuffer;
	/** Amount of bytes in the read buffer. */
	private int readPos;

	protected BusBase(String name, Connection co, BusConfig config, int writeBufferSize, int readBufferSize) {
		super(name, co, config);
		output = co.getOutputStream();
		input = co.getInputStream();
		writeBuffer = new byte[writeBufferSize];
		readBuffer = new byte[readBufferSize];
	}

	// output

	/** Clears the write buffer. */
	protected final void clearWriteBuffer() {
		writePos = 0;
	}

	/** Writes one byte into the write buffer. */
	protected final void writeByte(int b) {
		// Assertions only run with -ea; otherwise an overflow throws
		// ArrayIndexOutOfBoundsException.
		assert (writePos < writeBuffer.length) : "Write buf overflow";
		writeBuffer[writePos++] = (byte) b;
	}

	/** Writes a string into the write buffer. */
	protected final void writeString(CharSequence str) {
		byte[] a = writeBuffer;
		int n = str.length();
		int start = writePos;
		assert (start + n <= writeBuffer.length) : "Write buf overflow";
		for (int i = 0; i < n; i++) {
			// Each char keeps only its low 8 bits.
			a[start++] = (byte) str.charAt(i);
		}
		writePos = start;
	}

	/** Encodes into the write buffer. */
	protected final void writeEncoded(BytesEncoder e) {
		// The encoder gets the buffer and the current end, and must return the new end.
		writePos = e.encode(writeBuffer, writePos);
	}

	/** Writes single byte immediately into the write buffer and flushes it. */
	protected final void writeByteAndFlush(int b0) {
		assert (writeBuffer.length > 0) : "Write buf overflow";
		// These helpers write from index 0 and discard anything already in the write buffer.
		writeBuffer[0] = (byte) b0;
		writePos = 1;
		flushWriteBuffer();
	}

	/** Writes two bytes and into the write buffer and flushes it. */
	protected final void writeTwoBytesAndFlush(int b0, int b1) {
		assert (writeBuffer.length > 1) : "Write buf overflow";
		writeBuffer[0] = (byte) b0;
		writeBuffer[1] = (byte) b1;
		writePos = 2;
		flushWriteBuffer();
	}

	/** Writes three bytes and into the write buffer and flushes it. */
	protected final void writeThreeBytesAndFlush(int b0, int b1, int b2) {
		assert (writeBuffer.length > 2) : "Write buf overflow";
		writeBuffer[0] = (byte) b0;
		writeBuffer[1] = (byte) b1;
		writeBuffer[2] = (byte) b2;
		writePos = 3;
		flushWriteBuffer();
	}

	/** Writes everything in an int array into the write buffer and flushes it. */
	protected final void writeIntsAndFlush(int b0, int... rest) {
		// b0 plus rest needs rest.length + 1 bytes.
		assert (writeBuffer.length > rest.length) : "Write buf overflow";
		writeBuffer[0] = (byte) b0;
		int i = 1;
		// fill the remaining bytes
		for (int b : rest) {
			writeBuffer[i++] = (byte) b;
		}
		writePos = i;
		flushWriteBuffer();
	}

	/** Writes bytes. */
	protected final void writeBytes(byte[] data) {
		writeRange(data, 0, data.length);
	}

	/** Writes bytes in a subarray. */
	@SneakyThrows
	protected final void writeRange(byte[] data, int start, int count) {
		// A zero count skips the write, the flush and the sink, so flushing an empty buffer sends
		// nothing.
		if (count == 0) {
			return;
		}
		// The device gets the bytes before the sink; if the write throws, the sink is not told.
		output.write(data, start, count);
		output.flush();
		getDataSink().send(data, start, count);
	}

	/** Writes the bytes in the write buffer and clears it. */
	protected final void flushWriteBuffer() {
		writeRange(writeBuffer, 0, writePos);
		writePos = 0;
	}

	// input

	/** Returns how many bytes are available to read. */
	protected final int available() {
		return input.available();
	}

	/** Reads as much as possible into the read buffer. */
	protected final void fillReadBuffer() {
		int n = input.available();
		if (n > 0) {
			assert (n <= readBuffer.length) : "Read buf overflow";
			// The bytes go to the sink at once and overwrite the start of the read buffer; readPos
			// is left unchanged.
			receiveRange(readBuffer, 0, n);
		}
	}

	/** Reads more to the read buffer in addition to prior data. */
	protected final void readMore(int count) {
		if (count > 0) {
			assert (readPos + count <= readBuffer.length) : "Read buf overflow";
			readFully(readBuffer, readPos, count);
			readPos += count;
		}
	}

	/** Forwards bytes from the read buffer to the data sink.
	 *  Reads more to the read buffer. */
	protected final void forwardReadBytes(int count) {
		if (count > 0) {
			assert (readPos + count <= readBuffer.length) : "Read buf overflow";
			flushReadBuffer();
			receiveRange(readBuffer, 0, count);
		}
	}

	/** Reads bytes into an array. */
	private void readFully(byte[] buf, int start, int count) {
		int p = 0;
		// A read may return fewer bytes than asked, so loop until count; -1 ends with
		// EOFException.
		while (p < count) {
			int n = input.read(buf, start + p, count - p);
			checkEof(n);
			p += n;
		}
	}

	/** Clears the read buffer. */
	protected final void clearReadBuffer() {
		readPos = 0;
	}

	/** Reads one byte through a timed read into the read buffer. */
	protected final int readUpTo(int count) {
		int n = input.readTimed(count);
		checkEof(n);
		readBuffer[readPos++] = (byte) n;
		return n;
	}

	/** Reads one byte into the read buffer. */
	protected final int readByte() {
		assert (readPos < readBuffer.length) : "Read buf overflow";
		int n = input.read();
		checkEof(n);
		readBuffer[readPos++] = (byte) n;
		return n;
	}

	/** Reads two bytes as a big endian unsigned int into the read buffer. */
	protected final int readShortBigEndian() {
		int p = readPos;
		assert (p + 1 < readBuffer.length) : "Read buf overflow";
		readFully(readBuffer, p, 2);
		readPos = p + 2;
		// Masking keeps results in 0..65535. Bytes 0x12 0x34 give 0x1234; the little-endian form
		// gives 0x3412.
		return (unsignedAt(p) << 8) | unsignedAt(p + 1);
	}

	/** Reads two bytes as a little endian unsigned int into the read buffer. */
	protected final int readShortLittleEndian() {
		int p = readPos;
		assert (p + 1 < readBuffer.length) : "Read buf overflow";
		readFully(readBuffer, p, 2);
		readPos = p + 2;
		return (unsignedAt(p + 1) << 8) | unsignedAt(p);
	}

	/** Returns an unsigned byte value. */
	private int unsignedAt(int i) {
		assert (i < readBuffer.length) : "Read buf overflow";
		return (readBuffer[i] & 0xff);
	}

	/** Reads bytes fully into the read buffer. */
	protected final void readIntoBuffer(int count) {
		assert (readPos + count <= readBuffer.length) : "Read buf overflow";
		readFully(readBuffer, readPos, count);
		readPos += count;
	}

	/** Reads bytes into an array and appends to the read buffer. */
	protected final void readBufferedBytes(byte[] data) {
		readBufferedRange(data, 0, data.length);
	}

	/** Reads bytes into a subarray and appends to the read buffer. */
	protected final void readBufferedRange(byte[] data, int start, int count) {
		assert (readPos + count <= readBuffer.length) : "Read buf overflow";
		readFully(data, start, count);
		// The bytes land in the caller's array and are also kept in the read buffer for the next
		// flush or payload.
		System.arraycopy(data, start, readBuffer, readPos, count);
		readPos += count;
	}

	/** Clears the read buffer. Reads one byte through a timed read into the read buffer. */
	protected final int readFirstUpTo(int count) {
		// Pending bytes go out first. The new byte is reported at once and readPos stays 0, so a
		// later flush does not repeat it.
		flushReadBuffer();
		assert (readBuffer.length > 0) : "Read buf overflow";
		int n = input.readTimed(count);
		checkEof(n);
		readBuffer[0] = (byte) n;
		notifyRead(1);
		return n;
	}

	/** Clears the read buffer. Reads one byte into the read buffer. */
	protected final int readFirstByte() {
		flushReadBuffer();
		assert (readBuffer.length > 0) : "Read buf overflow";
		int n = input.read();
		checkEof(n);
		readBuffer[0] = (byte) n;
		notifyRead(1);
		return n;
	}

	/** Clears the read buffer. Reads two bytes as a big endian unsigned int into the read buffer. */
	protected final int readFirstShortBigEndian() {
		flushReadBuffer();
		assert (readBuffer.length > 1) : "Read buf overflow";
		readFully(readBuffer, 0, 2);
		notifyRead(2);
		return (unsignedAt(0) << 8) | unsignedAt(1);
	}

	/** Clears the read buffer. Reads two bytes as a little endian unsigned int into the read buffer. */
	protected final int readFirstShortLittleEndian() {
		flushReadBuffer();
		assert (readBuffer.length > 1) : "Read buf overflow";
		readFully(readBuffer, 0, 2);
		notifyRead(2);
		return (unsignedAt(1) << 8) | unsignedAt(0);
	}

	/** Sends bytes to the data sink, discarding any bytes in the read buffer. */
	protected final void receiveBytes(byte[] data) {
		receiveRange(data, 0, data.length);
	}

	/** Sends bytes from a subarray to the data sink, discarding any bytes in the read buffer. */
	protected final void receiveRange(byte[] data, int start, int count) {
		// Flush first: when data is the read buffer, the read below overwrites its pending bytes.
		flushReadBuffer();
		readFully(data, start, count);
		getDataSink().receive(data, start, count);
	}

	/** Reads available bytes into an array up to the length of the array.
	 *  Stops reading when a 0 is found, which is then excluded from the count.
	 *  Stops reading when -1 is found.
	 *  Sends to the data sink, discarding any bytes in the read buffer.
	 *  @return Number of copied bytes, could also be 0 */
	protected final int readAvailable(byte[] data) {
		return readAvailableRange(data, 0, data.length);
	}

	/** Reads available bytes into an array up to the length of the subarray.
	 *  Stops reading when a 0 is found, which is then excluded from the count.
	 *  Stops reading when -1 is found.
	 *  Sends to the data sink, discarding any bytes in the read buffer.
	 *  @return Number of copied bytes, could also be 0 */
	protected final int readAvailableRange(byte[] data, int start, int length) {
		// A trailing 0 ends the read and is dropped from the count. -1 stops the read. A 0 from
		// readLine stops only if nothing was read yet; otherwise the loop goes on.
		flushReadBuffer();
		int p = 0;
		while (p < length) {
			int n = input.readLine(data, start + p, length - p);
			if (n < 0) {
				break;
			} else if (n > 0) {
				p += n;
				if (data[start + p - 1] == 0) {
					// remove the 0
					p--;
					break;
				}
			} else if (p == 0) {
				// nothing read yet, stop
				break;
			}
		}
		// The sink is called only when at least one byte was read.
		if (p > 0) {
			getDataSink().receive(data, start, p);
		}
		return p;
	}

	/** Sends all bytes in the read buffer to the data sink and clears it. */
	protected final int flushReadBuffer() {
		// Returns the number of bytes forwarded; 0 means the sink was not called.
		int p = readPos;
		if (p > 0) {
			notifyRead(p);
			readPos = 0;
		}
		return p;
	}

	/** Builds a block from the read buffer. If the read buffer was not empty,
	 *  the block is sent to the data sink and the buffer is then cleared.
	 *  @param bt The type is used to build the block from the read buffer.
	 *  @return The new block. */
	protected final FixedBytes readPayload(BlockType bt) {
		int p = readPos;
		// A block is built even for an empty buffer, but only a non-empty one goes to the sink and
		// clears the buffer.
		FixedBytes blk = bt.create(readBuffer, 0, p);
		if (p > 0) {
			getDataSink().receive(blk);
			readPos = 0;
		}
		return blk;
	}

	private void notifyRead(int n) {
		getDataSink().receive(readBuffer, 0, n);
	}

	/** Checks that a value read from the device does not contain end-of-file. */
	@SneakyThrows
	private static void checkEof(int n) {
		// Only -1 means end of stream; every other value passes.
		if (n == -1) {
			throw new EOFException("Input stream closed");
		}
	}

}
