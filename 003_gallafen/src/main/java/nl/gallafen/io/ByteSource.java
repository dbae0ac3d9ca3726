package nl.gallafen.io;

import java.io.Closeable;

/**
 * Buffered input stream of bytes.
 */
public interface ByteSource extends Closeable {

	/**
	 * Gets the number of buffered bytes, waiting for data when there is none.
	 *
	 * @param milliseconds max await milliseconds
	 * @return buffered bytes, or {@code -1} for stream end
	 */
	int awaitAvailable(long milliseconds);

	/**
	 * Reads bytes until the end of a line into a buffer. A line break is
	 * stored as a {@code 0} byte.
	 * 
	 * @param buf the array of bytes
	 * @param off start writing from here
	 * @param len max read bytes (or one more when the line ends with CRLF or LFCR)
	 * @return stored bytes including the {@code 0} for a line break, or {@code -1} for stream end
	 */
	int readLine(byte[] buf, int off, int len);

}
