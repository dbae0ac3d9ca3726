/*
 * AccessoryCommand holding a number, an index and a DecoderProtocol, all set once in the
 * constructor and exposed only through getters.
 */
package nl.gallafen.train.z21;

import nl.gallafen.train.accessory.AccessoryCommand;
import nl.gallafen.train.control.protocol.DecoderProtocol;

final class ProtocolAddress
	implements
	AccessoryCommand
{

	private final int number;
	private final int index;
	private final DecoderProtocol protocol;

	public ProtocolAddress(
		int number,
		int index,
		DecoderProtocol protocol)
	{
		this.number = number;
		this.index = index;
		this.protocol = protocol;
	}

	public int getNumber()
	{
		return number;
	}

	public int getIndex()
	{
		return index;
	}

	public DecoderProtocol getProtocol()
	{
		return protocol;
	}

}
