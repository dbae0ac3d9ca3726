package nl.gallafen.io;

import java.io.IOException;

/**
 * Exception that can be thrown by a stream implementation.
 */
public class StreamException extends IOException {
	private static final long serialVersionUID = -5229796854899128218L;

	/**
	 * Creates a default exception.
	 */
	public StreamException() {
		// Message used when no detail is given.
		this("Stream error");
	}

	/** Creates a new instance with {@code message}. */
	public StreamException(String message) {
		super(message);
	}

}
