package nl.gallafen.train.a.function;

import java.io.EOFException;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.control.Connection;
import nl.gallafen.train.control.NamedStreamBase;
import nl.gallafen.train.control.Observer;

/**
 * Serialises simple request/response exchanges on the FCC stream; each public exchange is
 * synchronized so a command and its reply are never interleaved with another thread's.
 */
public final class FccCommand extends NamedStreamBase {

	private static Logger log = Logger.getLogger(FccCommand.class.getName());
	
	/**
	 * Constructor.
	 * @param connection the connection
	 * @param errorListener the error listener
	 */
	public FccCommand(Connection connection, Observer errorListener) {
		super("FCC", connection, errorListener);
	}

	/**
	 * Sends a command and reads the result in one operation.
	 * @param command the command
	 * @param data the data to read
	 * @return the offset after the last byte read
	 * @throws IOException if there's a communication problem
	 */
	public synchronized int sendAndRead(int command, byte[] data)
		throws IOException {		
		// Send the message
		output.write(command);
		// Flush before reading, otherwise the command may sit in a buffer while this thread blocks
		// waiting for a reply.
		output.flush();
		
		// Read the response data
		return readFully(data, 0, data.length);
	}

	/**
	 * Sends a command and reads the result in one operation.
	 * @param command the command
	 * @param first the byte sent after the command
	 * @param data the data to read
	 * @param offset the first byte of the data to read
	 * @param length the number of bytes of data to read
	 * @return the offset after the last byte read
	 * @throws IOException if there's a communication problem
	 */
	public synchronized int sendPairAndRead(int command, int first,
			byte[] data, int offset, int length)
		throws IOException {		
		// Send the two-byte message
		output.write(command);
		output.write(first);
		output.flush();
		
		// Read the response data
		return readFully(data, offset, length);
	}
	
	/**
	 * Reads the specified number of bytes from the stream.
	 * @param data the data to read
	 * @param offset the first byte of the data to read
	 * @param length the number of bytes of data to read
	 * @return the offset after the last byte read
	 * @throws EOFException if the input stream is closed
	 */
	private int readFully(byte[] data, int offset, int length)
	throws EOFException {
		// Loops because InputStream.read may return fewer bytes than asked; a length of 0 returns
		// the offset unchanged without reading.
		int n;
		while (length > 0) {
			n = input.read(data, offset, length);
			if (n == -1) {
				throw new EOFException("Input stream closed");
			}

			// The returned offset is the original offset plus length, e.g. offset 2 and length 3
			// return 5.
			offset += n;
			length -= n;
		}
		return offset;
	}
	
	/**
	 * Sends a command and returns the status byte.
	 * @param bytes the command to send
	 * @return the status byte
	 * @throws IOException if there's a communication problem
	 */
	public synchronized int sendAndReadStatus(int... bytes) throws IOException {
		// Send the message
		for (int command : bytes) {
			output.write(command);
		}
		// All bytes are written before the single flush so the command goes out as one unit.
		output.flush();
		
		// Read the response byte
		int result = input.read();
		if (result == -1) {
			throw new EOFException("Input stream closed");
		}
		return result;
	}

	/**
	 * Drops the reply bytes not read yet, so a late reply is not taken as the answer to the next
	 * command.
	 */
	public synchronized void reset() {
		byte[] stale = new byte[input.available()];
		if (stale.length > 0) {
			input.read(stale, 0, stale.length);
		}
	}

	/**
	 * Not synchronized itself; the send and status read happen together inside sendAndReadStatus.
	 */
	public boolean sendAndCheck(int... bytes) throws IOException {
		int status = sendAndReadStatus(bytes);
		return checkStatus(status);
	}
	
	/**
	 * Status 0 means success; any other value is logged and reported as false.
	 */
	private boolean checkStatus(int status) {
		if (status == 0) {
			return true;
		}

		if (log.isLoggable(Level.WARNING)) {
			log.warning("Error in result FCC: " + status);
		}
		
		return false;
	}
	
}
