package nl.gallafen.train.control;

import nl.gallafen.train.model.AccessoryColor;

/**
 * Receives the accessory states collected for an element, one address at a time.
 */
public interface AccessoryCollector {

    /**
     * @param address the accessory address
     * @param color the side the accessory at that address is set to
     */
    void set(int address, AccessoryColor color);
}
