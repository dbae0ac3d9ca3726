package nl.gallafen.train.control;

/**
 * Writes its bytes into a buffer, such as the end of a line or a checksum after a message.
 */
public interface BytesEncoder {

	/**
	 * @param buffer the buffer to write into
	 * @param offset where the bytes go
	 * @return the end of the written bytes, the new end of the buffer contents
	 */
	int encode(byte[] buffer, int offset);
}
