package nl.gallafen.io;

import java.io.IOException;
import java.io.InputStream;

public final class StreamUtils {

	/**
	 * Reads an input stream up to its end into a byte array.
	 * @param input the input stream
	 * @param capacity the initial array capacity
	 * @return the bytes read from the stream
	 */
	public static byte[] readFully(InputStream input, int capacity) {
		try {
			byte[] buffer = new byte[Math.max(capacity, 1)];
			int offset = 0;
			int length = buffer.length;
			int read;
			// A zero-length read cannot happen here, because the buffer grows as soon as it is
			// full.
			while ((read = input.read(buffer, offset, length)) >= 0) {
				offset += read;
				length -= read;
				if (length == 0) {
					// Doubling the array; a capacity of 0 would never grow and read forever with
					// length 0.
					byte[] grown = new byte[buffer.length << 1];
					System.arraycopy(buffer, 0, grown, 0, offset);
					buffer = grown;
					length = buffer.length - offset;
				}
			}
			// Trimmed to exactly the bytes read, so an empty stream gives an empty array.
			byte[] trimmed = new byte[offset];
			System.arraycopy(buffer, 0, trimmed, 0, offset);
			return trimmed;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	private StreamUtils() {
	}

	/** Throws {@code thrown} without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
