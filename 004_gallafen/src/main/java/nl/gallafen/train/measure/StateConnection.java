package nl.gallafen.train.measure;

import nl.gallafen.train.model.AccessoryColor;

/**
 * What the states of an accessory are connected to; it names each state after its connection.
 */
public interface StateConnection {

    /**
     * The label shown for the state.
     */
    String labelFor(AccessoryColor state);
}
