package nl.gallafen.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.util.Clock;
import nl.gallafen.util.concurrent.Priority;
import nl.gallafen.util.concurrent.Threads;

/**
 * {@code InputStream} filled by a worker thread. The worker reads from a source
 * into a growing buffer; reads from this stream wait up to one second for data.
 */
public abstract class ThreadedInputStream extends InputStream implements ByteSource {
	private static final Logger LOG = Logger.getLogger(ThreadedInputStream.class.getName());

	private static final byte LF = '\n'; // 0x0a
	private static final byte CR = '\r'; // 0x0d
	private static final byte NUL = 0x00;

	/**
	 * The worker thread.
	 */
	private final Thread worker;

	/**
	 * Buffer of read up bytes. Can be replaced by a bigger size buffer when needed.
	 */
	private byte[] buffer;

	/**
	 * Read offset.
	 */
	private int readPos;

	/**
	 * Exclusive end of {@code available} {@code byte}s in {@link #buffer}.
	 */
	private int limit;

	/**
	 * Offset of the marked beginning, {@code -1} when there is none.
	 */
	private int markPos = -1;

	/**
	 * Readable lookahead from {@link #markPos} (compare {@link #readPos}).
	 */
	private int markLimit;

	/**
	 * Read buffer size.
	 */
	private final int chunkSize;

	/**
	 * Tells if the instance has been closed.
	 */
	private final AtomicBoolean closed = new AtomicBoolean();

	/**
	 * Error state of the instance.
	 */
	private AtomicReference error = new AtomicReference();

	/**
	 * Creates a threaded stream with a maximum priority worker.
	 *
	 * @param chunkSize size of each read from the source
	 * @param initialSize initial size of {@link #buffer}
	 * @param name the worker name
	 */
	protected ThreadedInputStream(int chunkSize, int initialSize, String name) {
		this(chunkSize, initialSize, name, Priority.MAX);
	}

	/**
	 * Creates a threaded stream.
	 *
	 * @param chunkSize size of each read from the source
	 * @param initialSize initial size of {@link #buffer}
	 * @param name the worker name
	 * @param priority worker priority
	 */
	protected ThreadedInputStream(int chunkSize, int initialSize, String name, Priority priority) {
		this.buffer = new byte[initialSize];
		this.chunkSize = chunkSize;
		this.worker = Threads.create(name, priority, this::readLoop);
		// A daemon worker does not keep the JVM alive if the stream is never closed.
		this.worker.setDaemon(true);
	}

	public void start() {
		this.worker.start();
	}

	/**
	 * Initialization of the read loop: discards what the source already has available.
	 */
	final void initialize() {
		try {
			discardAvailable();
		} catch (IOException e) {
			// The error is stored rather than thrown, because this runs on the worker thread.
			error.set(e); // rethrown on the next read request
			closeQuietly();
		}
	}

	/**
	 * Discards data the source already has available. Does nothing by default.
	 */
	protected void discardAvailable() throws IOException {
	}

	/**
	 * Reads available bytes from the source into an array.
	 *
	 * @param buf array to read in
	 * @return read bytes, {@code 0} when nothing is available, or &lt; 0 at stream end
	 */
	protected abstract int readAvailable(byte[] buf) throws IOException;

	/**
	 * Worker body: fills {@link #buffer} until the stream closes or fails.
	 */
	private void readLoop() {
		initialize(); // discards the initial data
		pumpBytes(chunkSize);
	}

	private void pumpBytes(int chunkSize) {
		byte[] buf = new byte[chunkSize];

		while (!isClosed()) {
			try {
				int len = readAvailable(buf);
				if (len > 0) { appendBytes(buf, 0, len);
				} else if (len == 0) { Clock.sleepMillis(1); // nothing available yet
				} else if (len < 0) {
					error.set(new EOFException());
					closeQuietly();
					break;
				}
			} catch (IOException e) {
				error.set(e);
				closeQuietly();
				break;
			} catch (Throwable e) {
				error.set(new IOException(e));
				closeQuietly();
				e.printStackTrace();
				break;
			}
		}
		logTermination();
	}

	public final boolean isClosed() {
		return closed.get();
	}

	/**
	 * Closes this stream, printing an {@link IOException} instead of throwing it.
	 */
	protected final void closeQuietly() {
		try {
			close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Throws the error set by the worker, if any.
	 *
	 * @return whether this stream is closed
	 */
	private boolean throwPendingError() {
		// getAndSet reports each error once; later calls see a closed stream and return -1.
		IOException exception = (IOException) error.getAndSet(null);
		if (exception != null) {
			throw sneakyThrow(exception);
		}
		return isClosed();
	}

	/**
	 * Marks the stream closed and interrupts the worker thread.
	 */
	@Override
	public void close() throws IOException {
		if (closed.compareAndSet(false, true)) {
			// Only the first close interrupts the worker.
			worker.interrupt();
			synchronized (this) {
				notifyAll();
			}
		}
	}

	/**
	 * Log termination of the current thread.
	 */
	protected final void logTermination() {
		if (LOG.isLoggable(Level.CONFIG)) {
			LOG.config(worker.getName() + " thread terminates.");
		}
	}

	/**
	 * Returns the number of buffered bytes without waiting.
	 */
	@Override
	public synchronized final int available() {
		return limit - readPos;
	}

	/**
	 * Waits up to one second for data.
	 */
	private int waitForData() {
		return awaitAvailable(1000);
	}

	/**
	 * Reads a {@code byte}, waiting up to {@code timeoutMillis} for it.
	 */
	public synchronized final int readByteTimeout(int timeoutMillis) {
		if (awaitAvailable(timeoutMillis) <= 0) {
			return -1;
		}
		// Masking maps a byte to 0..255 so -1 only ever means no data.
		return buffer[readPos++] & 0xff; // avoids sign bit
	}

	@Override
	public synchronized final int read() {
		if (waitForData() <= 0) {
			return -1;
		}
		return buffer[readPos++] & 0xff; // avoids sign bit
	}

	/**
	 * Copies up to {@code len} bytes from {@code buffer} into {@code buf}.
	 *
	 * @param buf the array of bytes
	 * @param off start writing from here
	 * @param len max read bytes
	 * @return read bytes, or {@code -1} when none arrived
	 */
	@Override
	public synchronized final int read(byte[] buf, int off, int len) {
		if (len == 0) {
			return 0;
		}
		int available = waitForData();
		if (available <= 0) {
			return -1;
		}
		int read = (len < available) ? len : available;
		System.arraycopy(buffer, readPos, buf, off, read);
		readPos += read;
		return read;
	}

	@Override
	public final synchronized int readLine(byte[] buf, int off, int len) {
		if (len == 0) {
			return 0;
		}
		int available = waitForData();
		if (available <= 0) {
			return -1;
		}
		int read = (len < available) ? len : available;
		int idx = 0;
		for (int i = 0; i < read; i++) {
			byte b = buffer[readPos++];
			if (b == LF) { // 0xa
				// Only bytes known to be available are looked at, so a CR arriving after the LF is
				// not joined to it.
				if (i + 1 < available && buffer[readPos] == CR) {
					readPos++;
				}
				// The line break becomes one NUL byte, counted in the returned length.
				buf[off + idx] = NUL;
				return idx + 1;
			} else if (b == CR) { // 0xd
				if (i + 1 < available && buffer[readPos] == LF) {
					readPos++;
				}
				buf[off + idx] = NUL;
				return idx + 1;
			} else {
				buf[off + idx] = b;
				idx++;
			}
		}
		// Without a line break in the first len bytes the partial line is returned with no NUL.
		return idx;
	}

	/**
	 * Skips some bytes when there are any available.
	 *
	 * @return the actual number of bytes skipped
	 */
	@Override
	public synchronized final long skip(long n) {
		int available = waitForData();
		if (available <= 0) {
			return 0;
		}
		// Skips only buffered bytes, waiting up to a second; returns 0 when none arrive.
		int skip = (int) Math.max(0L, Math.min(available, n));
		readPos += skip;
		return skip;
	}

	@Override
	public final boolean markSupported() {
		return true;
	}

	/**
	 * Marks the current read position, unless the stream is closed. The mark is
	 * dropped once more than {@code readAheadLimit} bytes have been read past it.
	 */
	@Override
	public synchronized void mark(int readAheadLimit) {
		if (!isClosed()) {
			markPos = readPos;
			markLimit = readAheadLimit;
		}
	}

	/**
	 * Moves the read position back to the mark (see {@link #markPos}).
	 *
	 * @throws IOException if not marked or the mark is no longer valid
	 */
	@Override
	public synchronized void reset() throws IOException {
		if (markPos < 0) {
			throw new IOException("Stream not marked or invalidated");
		}
		// The same limit test as appendBytes, so reset fails once the read-ahead limit is
		// exceeded.
		if (readPos - markPos > markLimit) {
			throw new IOException("Stream invalidated");
		}
		readPos = markPos;
	}

	@Override
	public synchronized int awaitAvailable(long milliseconds) {
		int current = available();
		if (current > 0) {
			return current;
		}
		return waitBriefly(milliseconds);
	}

	/**
	 * Wait for data until {@code endTimeMillis}
	 * @param endTimeMillis end time in {@link System#currentTimeMillis()} milliseconds
	 * @return number of bytes available, {@code 0} when time has expired
	 */
	public synchronized int awaitUntil(long endTimeMillis) {
		int available = available();
		// The loop waits again after early wake-ups until data arrives or the deadline passes.
		while (available == 0) {
			long millis = endTimeMillis - System.currentTimeMillis();
			if (millis <= 0) {
				break;
			}
			if (waitBriefly(millis) < 0) {
				return available();
			}
			available = available();
		}
		return available;
	}

	/**
	 * Blocks until data arrives or the wait times out, then re-checks the
	 * buffer (see {@link #available()}) and returns
	 * {@code -1} on stream end.
	 */
	private synchronized int waitBriefly(long milliseconds) {
		// A pending error is thrown before waiting, so a failure in the worker reaches the reader.
		if (throwPendingError()) {
			return -1;
		}
		try {
			// Woken by notifyAll in appendBytes.
			wait(milliseconds);
		} catch (InterruptedException e) {
			// keep the interrupt flag
			Thread.currentThread().interrupt();
			return -1;
		}
		return available();
	}

	/**
	 * Appends bytes to the buffer (see {@link #buffer}) and wakes waiting readers.
	 * When there is no room at the end, the kept bytes are moved to the front or a
	 * bigger buffer is allocated.
	 *
	 * <p>Bytes before the read position (or before the mark, when set) are dropped.
	 * A mark that has been read past its limit is removed.
	 */
	protected final synchronized void appendBytes(byte[] bytes, int offset, int length) {
		if (length == 0) {
			return;
		}

		// Whether a mark must be kept
		boolean bytesMarked = markPos >= 0;

		// Drop a mark that has been read past its limit
		if (bytesMarked && readPos - markPos > markLimit) {
			markPos = -1;
			bytesMarked = false;
		}

		int discardPos = bytesMarked ? markPos : readPos;
		int available = limit - discardPos; 				// Bytes to keep

		// Reset pointers when there is no data in the unread window
		if (available == 0) {
			// An empty window lets writing start again at the front, with no copying.
			discardPos = readPos = 0;
			limit = 0;
			if (bytesMarked) {
				markPos = discardPos;
			}
		}

		// Prepare buffered appending
		int spare = buffer.length - limit;					// Free space at the end
		if (spare < length) { 								// Not enough room at the end
			if (spare + discardPos < length) { 				// Bigger buffer instance necessary
				// At least doubling; with 1024 bytes and a 3000-byte append the new size is 4024.
				int newCapacity = Math.max(buffer.length * 2, buffer.length + length);
				byte[] bigger = new byte[newCapacity];
				System.arraycopy(buffer, discardPos, bigger, 0, available);
				buffer = bigger;
				LOG.config("Buffer enlarged to " + newCapacity + " bytes");
			} else { 										// Move the kept bytes to the front
				System.arraycopy(buffer, discardPos, buffer, 0, available);
				if (LOG.isLoggable(Level.FINE)) {
					LOG.fine("Buffer of " + available + " bytes shifted");
				}
			}
			limit = available;
			if (bytesMarked) {
				// readPos keeps its distance from the mark after the kept bytes move to index 0.
				readPos -= markPos;
				markPos = 0;
			} else {
				readPos = 0;
			}
		}
		System.arraycopy(bytes, offset, buffer, limit, length);
		limit += length;
		// Wakes readers blocked in waitBriefly.
		notifyAll();
	}

	/** Throws {@code thrown} without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
