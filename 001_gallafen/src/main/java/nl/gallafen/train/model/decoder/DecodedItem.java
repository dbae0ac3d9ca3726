package nl.gallafen.train.model.decoder;

import nl.gallafen.train.model.DeviceAddress;

/**
 * An item that a command station drives through a decoder: a vehicle or an accessory, with the
 * address and the speed steps it is driven with.
 */
public interface DecodedItem {

    /**
     * @return the decoder that drives the item
     */
    Decoder getDecoder();

    /**
     * @return the number of speed steps the item is driven with
     */
    int getSpeedSteps();

    /**
     * @return the address the item is driven at
     */
    DeviceAddress getAddress();
}
