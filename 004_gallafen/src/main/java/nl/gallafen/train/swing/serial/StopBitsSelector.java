package nl.gallafen.train.swing.serial;

import nl.gallafen.serial.StopBits;
import nl.gallafen.swing.choice.ComboBase;

/**
 * Serial stop bits selector.
 *
 */
public class StopBitsSelector extends ComboBase {
    private final StopBits stopBits = StopBits.ONE_BIT;

    public StopBitsSelector() {
        this("interface.serial.stopbits");
    }

    protected StopBitsSelector(String key) {
        super(key, null);
        setItemsSelectingValue(StopBits.all(), stopBits);
    }

    @Override
    public void selectDefault() {
        setValue(stopBits);
    }
}
