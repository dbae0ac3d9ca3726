package nl.gallafen.train.swing.editor5;

import java.util.Locale;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.train.model.SpeedLayout;
import nl.gallafen.train.model.VehicleKind;

/**
 * The speed table layout chosen for each kind of vehicle, kept in the preferences.
 */
public final class SpeedLayoutSettings {
    private final ConfigElement node;

    public SpeedLayoutSettings(final ConfigElement node) {
        this.node = node;
    }

    /**
     * @return the layout saved for the kind; a single table while none is saved
     */
    public SpeedLayout getLayout(final VehicleKind kind) {
        return node.getEnum(key(kind), SpeedLayout.SINGLE);
    }

    public void setLayout(final VehicleKind kind, final SpeedLayout layout) {
        node.setEnum(key(kind), layout);
    }

    private static String key(final VehicleKind kind) {
        return kind.name().toLowerCase(Locale.ROOT);
    }
}
