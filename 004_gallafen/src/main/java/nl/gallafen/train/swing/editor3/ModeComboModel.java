/*
 * Combo model listing every NetworkMode value, with a getter that returns the selection as a
 * NetworkMode.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.NetworkMode;

public class ModeComboModel extends ComboBase {
    public ModeComboModel(final String key) {
        super(key, null);
        setItems(NetworkMode.values());
    }

    /**
     * The selected mode.
     */
    @Override
    public NetworkMode getValue() {
        return (NetworkMode) super.getValue();
    }

    @Override
    public void clear() {
        // Clearing selects STAND_ALONE rather than leaving the combo without a value.
        setValue(NetworkMode.STAND_ALONE);
    }
}
