package nl.gallafen.train.accessory.frame;

import nl.gallafen.train.bytes.ByteData;

/**
 * Makes a message of the bytes of one frame that was read.
 */
@FunctionalInterface
public interface FrameFactory {

	/**
	 * @param bytes the buffer holding the frame
	 * @param offset the index of the first byte of the frame
	 * @param length the number of bytes of the frame
	 * @return the message
	 */
	ByteData wrap(byte[] bytes, int offset, int length);
}
