package nl.gallafen.io;

import java.io.IOException;

/**
 * A checksum error occurred with some input message.
 * 
 */
public class ChecksumException extends IOException {

	/**
	 * Fixed so serialized forms stay compatible.
	 */
	private static final long serialVersionUID = -5229796854899128118L;

	public ChecksumException() {
		this("Checksum error");
	}

	public ChecksumException(String message) {
		super(message);
	}

}
