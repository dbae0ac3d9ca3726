package nl.gallafen.train.accessory;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import nl.gallafen.train.bytes.ByteData;

/**
 * A class implementing a protocol
 */
public abstract class Protocol {
	/** To be used for "no address" */
	public static final int NO_ADDRESS = -1;
	
	/** The identifier to be used */
	private final String name;
	
	/** The I/O provider to the commands */
	private final DeviceIo io;
	
	/** The error handler */
	private final IoErrorListener context;
	
	/** The closed state of the protocol */
	private final AtomicBoolean closed;
	
	/** the default delay to use */
	protected final int DEFAULT_DELAY;
	
	/**
	 * Constructor
	 * @param name the name to be displayed
	 * @param io the I/O streams
	 * @param context the error handler
	 */
	protected Protocol(String name, DeviceIo io, IoErrorListener context) {
		super();
		
		assert name != null : "Name must be specified";
		assert io != null : "IO must be specified";
		assert context != null : "Context must be specified";
		
		this.name = name;
		this.io = io;
		this.context = context;
		this.closed = new AtomicBoolean();
		// Fixed at 1000 for every subclass, so it cannot be overridden.
		this.DEFAULT_DELAY = 1000;
	}
	
	public void start() {
		// Starts the input reader thread; reads before this find no data.
		this.io.startInput();
	}
	
	/**
	 * @return the name
	 */
	public final String getName() {
		return this.name;
	}
	
	/**
	 * @return the context
	 */
	protected final ErrorContext getContext() {
		return this.context;
	}
	
	/**
	 * Writes bytes to the output stream
	 * @param data the data to write
	 */
	protected final synchronized void write(ByteData data) {
		try {
			OutputStream output = this.io.getOutput();
			data.writeTo(output);
			// Flushed at once because the output is buffered and the device waits for complete
			// frames.
			output.flush();
			// The listener is told only after the flush succeeded.
			this.context.onDataSent(data);
		} catch (Throwable error) {
			throw rethrow(error);
		}
	}

	/**
	 * Reads from the input stream
	 * @param timeout the timeout in milliseconds
	 * @return the value read from the stream
	 */
	protected final int read(long timeout) {
		return this.io.read(timeout);
	}
	
	/**
	 * Checks whether available content is present on the input
	 * @return <tt>true</tt> if we have content, <tt>false</tt> if not
	 */
	protected final boolean hasAvailable() {
		return this.io.hasAvailable();
	}
	
	/** @return true, the protocol is closed or being closed */
	public final boolean isClosed() {
		return this.closed.get();
	}
	
	/** Shuts down the protocol */
	public void close() {
		// getAndSet makes close idempotent: only the first caller closes the streams.
		if (this.closed.getAndSet(true)) {
			return;
		}
		
		this.io.closeStreams();
	}
	
	/**
	 * Reports an error to the context
	 * @param error the error to handle
	 */
	public final void reportError(IOException error) {
		this.context.onIoError(error);
	}
	
	@Override
	public String toString() {
		return this.name + " protocol";
	}
	
	/** Rethrows the given throwable without wrapping it */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
