package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The accessory a track element is connected to, as far as the options it offers go.
 */
public interface AccessoryOptions {

    /**
     * @param type the class of the options asked for, such as the connection sides.
     * @return the options of the accessory of the given type, in their order.
     */
    ImmutableList getOptions(Class type);
}
