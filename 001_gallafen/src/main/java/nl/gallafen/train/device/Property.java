package nl.gallafen.train.device;

import nl.gallafen.train.core.device.ChannelDefinition;

/**
 * A listed property of a kind of device: the attribute, the type of its values and the least
 * width of its column, 0 for none.
 */
public final class Property extends ChannelDefinition {

    public Property(String key, Class valueClass, int minWidth) {
        super(key, valueClass, minWidth);
    }
}
