package nl.gallafen.train.dinamo;

import nl.gallafen.train.bytes.ByteData;

/**
 * Dinamo type 1 message: the bytes of a {@link Message} after its first two,
 * the first byte holding the low bits (mask 7) of that byte shifted left by 2 and the
 * type tag 1 in its low bits.
 */
public final class TypeOneMessage extends ByteData
{
	/**
	 * @param data the message bytes, only the reference is stored
	 */
	TypeOneMessage(byte[] data)
	{
		super(data);
	}
}
