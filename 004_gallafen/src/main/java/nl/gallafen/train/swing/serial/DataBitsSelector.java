/*
 * Combo box of all DataBits values that starts on eight bits and returns to that value on
 * selectDefault.
 */
package nl.gallafen.train.swing.serial;

import nl.gallafen.serial.DataBits;
import nl.gallafen.swing.choice.ComboBase;

/**
 * Serial data bits selector.
 *
 */
public class DataBitsSelector extends ComboBase {
    private final DataBits dataBits = DataBits.EIGHT_BITS;

    public DataBitsSelector() {
        this("interface.serial.databits");
    }

    /**
     * Protected so a subclass can supply a different label key.
     */
    protected DataBitsSelector(String key) {
        super(key, null);
        setItemsSelectingValue(DataBits.all(), dataBits);
    }

    @Override
    public void selectDefault() {
        setValue(dataBits);
    }
}
