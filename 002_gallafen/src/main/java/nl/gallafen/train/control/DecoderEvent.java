package nl.gallafen.train.control;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

import nl.gallafen.train.accessory.SettingKey;

/**
 * A change of the settings an interface applies to its decoders, given by the setting keys that
 * changed.
 */
public final class DecoderEvent {

    private final Set<SettingKey> options;

    public DecoderEvent(Collection<SettingKey> options) {
        this.options = options.isEmpty() ? EnumSet.noneOf(SettingKey.class) : EnumSet.copyOf(options);
    }

    /**
     * @return true if the setting with the given key changed
     */
    public boolean hasOption(SettingKey key) {
        return options.contains(key);
    }
}
