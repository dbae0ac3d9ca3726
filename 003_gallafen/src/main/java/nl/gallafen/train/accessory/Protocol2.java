package nl.gallafen.train.accessory;

import java.io.EOFException;
import java.util.Arrays;

import lombok.SneakyThrows;
import nl.gallafen.io.ThreadedInputStream;
import nl.gallafen.train.bytes.Payload;

/**
 * A protocol whose messages are collected in a write buffer and whose replies
 * are collected in a read buffer
 */
public abstract class Protocol2 extends Protocol {
	/** Turns the bytes of a reply into a value */
	public interface ReplyParser<T> {
		/**
		 * @param data the reply bytes
		 * @param offset the index of the first byte
		 * @param length the number of bytes
		 * @return the value
		 */
		T parse(byte[] data, int offset, int length);
	}

	/** The input the replies come from */
	private final ThreadedInputStream input;

	/** Outgoing bytes of the current message */
	private final byte[] writeBuffer;
	private int writePos;

	/** Incoming bytes of the current reply */
	private final byte[] readBuffer;
	private int readPos;

	/**
	 * Constructor
	 * @param name the name to be displayed
	 * @param io the I/O streams
	 * @param context the error handler
	 * @param writeBufferSize the size of the longest message
	 * @param readBufferSize the size of the longest reply
	 */
	protected Protocol2(String name, DeviceIo io, IoErrorListener context, int writeBufferSize, int readBufferSize) {
		super(name, io, context);
		this.input = io.getInput();
		this.writeBuffer = new byte[writeBufferSize];
		this.readBuffer = new byte[readBufferSize];
	}

	/** Shuts down the protocol */
	public void shutdown() {
		close();
	}

	/** Starts a new message in the write buffer */
	protected final void startMessage() {
		this.writePos = 0;
	}

	/**
	 * Adds one byte to the message
	 * @param b the byte
	 */
	protected final void writeByte(int b) {
		assert this.writePos < this.writeBuffer.length : "Write buffer overflow";
		this.writeBuffer[this.writePos++] = (byte) b;
	}

	/** Sends the message in the write buffer */
	protected final void finishMessage() {
		write(new Payload(Arrays.copyOf(this.writeBuffer, this.writePos)));
		this.writePos = 0;
	}

	/**
	 * Sends a message of one opcode byte
	 */
	protected final void writeOpcode(int opcode) {
		startMessage();
		writeByte(opcode);
		finishMessage();
	}

	/**
	 * Sends a message of an opcode and its operand bytes
	 * @param operands the operand bytes
	 */
	protected final void writeBytes(int opcode, int... operands) {
		startMessage();
		writeByte(opcode);
		for (int operand : operands) {
			writeByte(operand);
		}
		finishMessage();
	}

	/** Discards the input that arrived before the reply and the read buffer */
	protected final void clearInput() {
		int n = this.input.available();
		if (n > 0) {
			this.input.skip(n);
		}
		this.readPos = 0;
	}

	/**
	 * Reads one reply byte, waiting the default delay
	 * @return the byte read
	 */
	protected final int readAck() {
		return readByte(DEFAULT_DELAY);
	}

	/**
	 * Reads the first reply byte of a command that takes longer
	 * @param timeout the timeout in milliseconds
	 * @return the byte read
	 */
	protected final int readBytes(int timeout) {
		return readByte(timeout);
	}

	/**
	 * Reads reply bytes into the read buffer, waiting the default delay for each
	 * @param count the number of bytes
	 */
	protected final void awaitReplies(int count) {
		for (int i = 0; i < count; i++) {
			readByte(DEFAULT_DELAY);
		}
	}

	/**
	 * Hands the reply in the read buffer to the parser and clears the buffer
	 * @param parser the parser of the reply
	 * @return the parsed reply
	 */
	protected final <T> T receive(ReplyParser<T> parser) {
		T reply = parser.parse(this.readBuffer, 0, this.readPos);
		this.readPos = 0;
		return reply;
	}

	/**
	 * Sends a message of a command byte and its value byte
	 */
	protected final void sendCommand(int command, int value) {
		writeBytes(command, value);
	}

	/**
	 * Sends the bytes as one message
	 * @param data the bytes
	 */
	protected final void send(byte[] data) {
		startMessage();
		for (byte b : data) {
			writeByte(b);
		}
		finishMessage();
	}

	/**
	 * Reads a single reply byte, waiting the default delay; the read buffer is left empty
	 * @return the byte read
	 */
	protected final int readByte() {
		int b = readByte(DEFAULT_DELAY);
		this.readPos = 0;
		return b;
	}

	/**
	 * Reads reply bytes into the given array, waiting the default delay for each
	 * @param data the array
	 * @param offset the index of the first byte to fill
	 * @param length the number of bytes
	 */
	protected final void receive(byte[] data, int offset, int length) {
		for (int i = 0; i < length; i++) {
			data[offset + i] = (byte) readByte(DEFAULT_DELAY);
		}
	}

	/**
	 * Reads reply bytes and drops them
	 * @param count the number of bytes
	 */
	protected final void skip(int count) {
		awaitReplies(count);
		this.readPos -= count;
	}

	/** Ends a transfer: drops the reply bytes collected in the read buffer */
	protected final void endTransfer() {
		this.readPos = 0;
	}

	@SneakyThrows
	private int readByte(int timeout) {
		assert this.readPos < this.readBuffer.length : "Read buffer overflow";
		int n = this.input.readByteTimeout(timeout);
		if (n == -1) {
			throw new EOFException("No reply from " + getName());
		}
		this.readBuffer[this.readPos++] = (byte) n;
		return n;
	}
}
