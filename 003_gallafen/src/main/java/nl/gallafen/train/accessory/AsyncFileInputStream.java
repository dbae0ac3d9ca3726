package nl.gallafen.train.accessory;

import nl.gallafen.io.AsyncFile;
import nl.gallafen.io.ThreadedInputStream;

/**
 * An input stream that reads from an {@link AsyncFile}
 */
final class AsyncFileInputStream extends ThreadedInputStream {
	private final AsyncFile source;
	
	/**
	 * Constructor
	 * @param source the source to read from
	 * @param bufferSize the buffer size
	 * @param chunkSize the size to read at a time
	 */
	public AsyncFileInputStream(AsyncFile source, int bufferSize, int chunkSize) {
		// The super class reads in chunks of chunkSize into a buffer of bufferSize on its own
		// named thread.
		super(bufferSize, chunkSize, "Asynchronous File input stream");
		
		this.source = source;
	}
	
	@Override
	protected int readAvailable(byte[] data) {
		// Asks for a full array each time; the return value is passed on as the count read.
		return this.source.readBytes(data, 0, data.length);
	}
}
