package nl.gallafen.train.swing.settings.list;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.TurntableConnectionDirection;

/**
 * Selects a turntable mode
 */
public class ModeSelector
extends ComboBase
{
    /**
     * Create a mode selector
     */
    public ModeSelector() {
        // Unnamed mode selector.
        this(null);
    }

    /**
     * Create a mode selector
     *
     * @param name label name
     */
    public ModeSelector(String name) {
        // The constructor does not call clear, so the initial selection is whatever the base picks
        // after setItems.
        super(name, null);
        setItems(TurntableConnectionDirection.values());
    }

    @Override
    public void clear() {
        // Clearing selects NONE, which must be among the enum values listed.
        setValue(TurntableConnectionDirection.NONE);
    }
}
