/*
 * Implements FileStream on an AsynchronousFileChannel opened for reading and writing on a
 * one-thread pool, but uses it synchronously: each read or write waits on its Future. The stream
 * keeps its own file position, advanced by the byte count of each transfer, so reads and writes
 * share one cursor. Close releases the channel and then stops the pool.
 */
package nl.gallafen.io;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousFileChannel;
import java.nio.file.NoSuchFileException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.EnumSet;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class AsynchronousFileStream extends FileStream {

	private final ExecutorService executorService = Executors.newScheduledThreadPool(1);
	private final AsynchronousFileChannel channel;
	private long position;
	
	public AsynchronousFileStream(String filename) throws IOException {
		super();
		try {
			// No CREATE option is given, so the file must already exist; the NIO
			// NoSuchFileException is reported as a FileNotFoundException.
			channel = AsynchronousFileChannel.open(Paths.get(filename), EnumSet.of(StandardOpenOption.READ, StandardOpenOption.WRITE), executorService);
		} catch (NoSuchFileException nsfe) {
			throw new FileNotFoundException("No such file:" + nsfe.getFile());
		}
	}

	@Override
	public int read(byte[] data, int off, int len) throws IOException {
		final ByteBuffer buffer = ByteBuffer.wrap(data, off, len);
		final int result;
		final Future<Integer> future = channel.read(buffer, position);
		result = processFuture(future);
		// At end of file the channel reports -1, which leaves the position unchanged and is
		// returned to the caller.
		if (result > 0) {
			position += result;
		}
		return result;
	}

	@Override
	public void write(byte[] data, final int off, final int len) throws IOException {
		final ByteBuffer buffer = ByteBuffer.wrap(data, off, len);
		final Future<Integer> future = channel.write(buffer, position);
		final int result = processFuture(future);
		if (result > 0) {
			position += result;
		}
	}

	/**
	 * Blocks until the transfer finishes. An interrupt restores the thread's flag and yields -1,
	 * and a failure in the channel is rethrown as an IOException carrying its cause.
	 */
	private int processFuture(final Future<Integer> future) throws IOException {
		try {
			Integer count;
			count = future.get();
			return count != null ? count.intValue() : -1;
		} catch (InterruptedException ie) {
			Thread.currentThread().interrupt();
		} catch(ExecutionException ee) {
			throw new IOException(ee.getCause());
		} finally {
			if (!future.isDone()) {
				future.cancel(false);
			}
		}
		return -1;
	}

	@Override
	public void close() throws IOException {
		if (channel.isOpen()) {
			channel.close();
		}
		if (!executorService.isShutdown()) {
			executorService.shutdownNow();
		}
	}

}
