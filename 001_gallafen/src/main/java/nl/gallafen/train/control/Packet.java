package nl.gallafen.train.control;

import nl.gallafen.train.accessory.ModeInfo;

/**
 * An outbound track packet as the refresh queue keeps it: the decoder address it is for and what
 * its packet type tells, such as whether it is sent again after a delay.
 */
public interface Packet
{
	/** Returns the decoder address of the packet. */
	int getAddress();

	/** Returns what the packet type tells about the packet. */
	ModeInfo getInfo();
}
