package nl.gallafen.train.dcc2;

import nl.gallafen.train.accessory.Channel;

/**
 * Channel to which the DCC generator writes its packets.
 * 
 * @see DccGenerator
 */
public interface PacketWriter extends Channel {
}
