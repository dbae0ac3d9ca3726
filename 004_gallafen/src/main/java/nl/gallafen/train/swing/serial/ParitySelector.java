/*
 * Combo box of all Parity values that starts on NONE and returns to it on selectDefault.
 */
package nl.gallafen.train.swing.serial;

import nl.gallafen.serial.Parity;
import nl.gallafen.swing.choice.ComboBase;

/**
 * Serial parity selector.
 *
 */
public class ParitySelector extends ComboBase {
    private final Parity parity = Parity.NONE;

    public ParitySelector() {
        this("interface.serial.parity");
    }

    /**
     * Protected so subclasses can use another key.
     */
    protected ParitySelector(String key) {
        super(key, null);
        setItemsSelectingValue(Parity.all(), parity);
    }

    @Override
    public void selectDefault() {
        setValue(parity);
    }
}
