package nl.gallafen.train.dinamo;

import nl.gallafen.train.bytes.ByteData;

/**
 * Dinamo type 3 message: the bytes of a {@link Message} after its first two,
 * the first byte holding the low bits (mask 15) of that byte shifted left by 2 and the
 * type tag 3 in its low bits.
 */
public final class TypeThreeMessage extends ByteData
{
	/**
	 * @param data the message bytes, only the reference is stored
	 */
	TypeThreeMessage(byte[] data)
	{
		super(data);
	}
}
