package nl.gallafen.train.control;

/**
 * A fixed sequence of bytes that can be read by index.
 */
public interface Sized
{
	/** Returns the number of bytes. */
	int size();

	/** Returns the byte at the index, from 0 to size() - 1, as an unsigned value 0..255. */
	int unsignedByteAt(int index);
}
