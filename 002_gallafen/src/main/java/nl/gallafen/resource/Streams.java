package nl.gallafen.resource;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Helpers for streams of resource data.
 */
public final class Streams {

	private Streams() {
		// Only static methods
	}

	/**
	 * @return a stream that reads the given bytes
	 */
	public static InputStream toStream(byte[] data) {
		return new ByteArrayInputStream(data);
	}
}
