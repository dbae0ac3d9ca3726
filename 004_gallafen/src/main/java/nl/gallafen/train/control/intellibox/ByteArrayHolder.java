/*
 * Wraps a byte array as a ByteMessage; the private constructor allows creation only inside this
 * class.
 */
package nl.gallafen.train.control.intellibox;

import nl.gallafen.io.ByteMessage;

public class ByteArrayHolder extends ByteMessage {

	private ByteArrayHolder( final byte[] data) {
		super( data);
	}
}
