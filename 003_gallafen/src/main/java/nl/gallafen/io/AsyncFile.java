/*
 * Gives blocking, position-tracking reads and writes over a file opened for both reading and
 * writing through an asynchronous channel. readBytes and writeBytes share one position, so a read
 * continues where the last write ended. Each call waits for its operation through awaitResult, and
 * I/O failures surface as unchecked-thrown IOExceptions. close releases the channel and then its
 * executor.
 */
package nl.gallafen.io;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AsyncFile {
	/**
	 * The channel is opened with this executor, and close shuts it down.
	 */
	private final ExecutorService executor = Executors.newScheduledThreadPool(1);
	private final AsynchronousFileChannel channel;
	private long position;

	public AsyncFile(String path) {
		try {
			channel = AsynchronousFileChannel.open(Paths.get(path),
					EnumSet.of(StandardOpenOption.READ, StandardOpenOption.WRITE), executor);
		} catch (IOException e) {
			// Writing it as a throw lets the compiler see this path ends, so the final channel
			// field stays definitely assigned.
			throw sneakyThrow(e);
		}
	}

	public int readBytes(byte[] bytes, int offset, int length) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
		// Reads from the current file position and advances it.
		int count = awaitResult(channel.read(buffer, position));
		// A count of -1 at end of file or after an interrupt leaves the position unchanged; a
		// 4-byte read from 0 moves it to 4.
		if (count > 0) {
			position += count;
		}
		return count;
	}

	public void writeBytes(byte[] bytes, int offset, int length) {
		ByteBuffer buffer = ByteBuffer.wrap(bytes, offset, length);
		// Writes at the current file position and advances it.
		int count = awaitResult(channel.write(buffer, position));
		if (count > 0) {
			position += count;
		}
	}

	/** Waits for the operation; returns its byte count, or -1 when interrupted or without result. */
	private static int awaitResult(Future<Integer> future) {
		try {
			Integer value = future.get();
			return value == null ? -1 : value.intValue();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return -1;
		} catch (ExecutionException e) {
			throw sneakyThrow(new IOException(e.getCause()));
		} finally {
			// An operation still pending, for example after an interrupt, is cancelled without
			// interrupting its thread.
			if ( ! future.isDone()) {
				future.cancel(false);
			}
		}
	}

	public void close() {
		try {
			if (channel.isOpen()) {
				channel.close();
			}
			if ( ! executor.isShutdown()) {
				executor.shutdownNow();
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/** Throws {@code thrown} without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
