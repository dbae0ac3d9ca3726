package nl.gallafen.train.accessory;

import java.io.EOFException;
import java.io.OutputStream;

import nl.gallafen.io.AsyncFile;

/**
 * An output stream that forwards all data written to it to an {@link AsyncFile}
 */
final class AsyncFileOutputStream extends OutputStream {
	/** Used to write single bytes */
	private final byte[] buffer = new byte[1];
	
	/**
	 * All writes go here; this stream keeps no buffer of its own beyond the one-byte array.
	 */
	private final AsyncFile sink;
	
	/**
	 * Volatile so that a close on one thread is seen by writers on other threads.
	 */
	private volatile boolean closed;
	
	/**
	 * Constructor
	 * @param sink the {@link AsyncFile} to forward data to
	 */
	public AsyncFileOutputStream(AsyncFile sink) {
		super();
		
		this.sink = sink;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(int c) {
		try {
			// After close every write fails with an EOFException, thrown unchecked through
			// rethrow.
			if (closed) {
				throw new EOFException();
			}
			
			// Reusing the shared one-byte array means concurrent single-byte writes may overwrite
			// each other.
			buffer[0] = (byte) c;
			
			sink.writeBytes(buffer, 0, 1);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void write(byte[] b, int off, int len) {
		try {
			if (closed) {
				throw new EOFException();
			}
			
			this.sink.writeBytes(b, off, len);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void close() {
		// Only marks the stream closed; the underlying file is left open for its owner to close.
		closed = true;
	}
	
	/** Rethrows the given throwable without wrapping it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Generic cast lets a checked exception escape a method that declares none.
		throw (T) thrown;
	}
}
