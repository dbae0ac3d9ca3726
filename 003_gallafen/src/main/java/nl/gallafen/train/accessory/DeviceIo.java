package nl.gallafen.train.accessory;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.logging.Logger;

import nl.gallafen.communication.serial.SerialConnection;
import nl.gallafen.io.PortInputStream;
import nl.gallafen.io.StreamSourceAdapter;
import nl.gallafen.io.ThreadedInputStream;

/**
 * The I/O for a controller
 */
public final class DeviceIo {
	private static final Logger LOGGER = Logger.getLogger(DeviceIo.class.getName());
	
	/**
	 * Output is buffered, so bytes reach the port only on flush or when the buffer fills.
	 */
	public static DeviceIo openSerial(SerialConnection connection, int bufferSize, int chunkSize) {
		OutputStream output = new BufferedOutputStream(connection.getOutputStream(), bufferSize);
		ThreadedInputStream input = new StreamSourceAdapter(connection.getInputStream(), bufferSize, chunkSize, "Serial port input stream");
		
		return new DeviceIo(output, input);
	}
	
	/**
	 * Socket stream failures are rethrown unchecked rather than wrapped.
	 */
	public static DeviceIo openSocket(Socket socket, int bufferSize, int chunkSize) {
		try {
			OutputStream output = new BufferedOutputStream(socket.getOutputStream(), bufferSize);
			ThreadedInputStream input = PortInputStream.openSocket(socket, bufferSize, chunkSize);
			
			return new DeviceIo(output, input);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}
	
	public static DeviceIo wrap(OutputStream output, ThreadedInputStream input) {
		return new DeviceIo(output, input);
	}
	
	/** The output */
	private final OutputStream output;
	
	/** The input */
	private final ThreadedInputStream input;
	
	/**
	 * Constructor
	 * @param output the output stream
	 * @param input the input stream
	 */
	public DeviceIo(OutputStream output, ThreadedInputStream input) {
		super();
		
		this.output = output;
		this.input = input;
	}
	
	/**
	 * Starts the input stream
	 */
	public void startInput() {
		// Starts the input reader thread; call it once before the first read.
		input.start();
	}
	
	/**
	 * @return the output stream
	 */
	public OutputStream getOutput() {
		return this.output;
	}
	
	/**
	 * @return the input stream
	 */
	public ThreadedInputStream getInput() {
		return this.input;
	}
	
	/**
	 * Checks whether available content is present on the input
	 * @return <tt>true</tt> if we have content, <tt>false</tt> if not
	 */
	public final boolean hasAvailable() {
		// Non-blocking check of bytes already buffered by the reader thread.
		return this.input.available() > 0;
	}
	
	/**
	 * Reads from the input stream
	 * @param timeout the timeout in milliseconds
	 * @return the value read from the stream
	 */
	public final int read(long timeout) {
		// Blocks for up to timeout milliseconds waiting for input.
		return this.input.awaitAvailable(timeout);
	}
	
	/**
	 * Closes the I/O streams
	 */
	public void closeStreams() {
		try {
			// Output is closed first so pending buffered bytes are flushed before input stops.
			this.output.close();
		} catch (IOException e) {
			LOGGER.warning("Could not close output stream");
		}
		
		try {
			// lets the compiler accept the IOException handler below
			if (false) {
				throw (IOException) null;
			}
			this.input.close();
		} catch (IOException e) {
			LOGGER.warning("Could not close input stream");
		}
	}
	
	/** Rethrows the given throwable without wrapping it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
