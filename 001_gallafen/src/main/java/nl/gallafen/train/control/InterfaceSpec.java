package nl.gallafen.train.control;

import nl.gallafen.communication.iface.Service;

/**
 * What a station interface tells the transport that connects it: the label and channel of its
 * owner, the service it is reached through, its buffer sizes and the byte it sends by default.
 */
public interface InterfaceSpec
{
	String getLabel();

	int getChannel();

	Service getConnection();

	int getInputBufferSize();

	int getOutputBufferSize();

	/**
	 * Null when the interface has no default byte of its own.
	 */
	Byte getDefaultByte();
}
