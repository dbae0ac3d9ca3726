/*
 * Combo box of all BaudRate values that starts on the 9600 default held in baudRate and returns to
 * it on selectDefault.
 */
package nl.gallafen.train.swing.serial;

import nl.gallafen.serial.BaudRate;
import nl.gallafen.swing.choice.ComboBase;

/**
 * Serial bitrate selector.
 *
 */
public class BaudRateSelector extends ComboBase {
    private final BaudRate baudRate = BaudRate.BAUD_9600;    // default bitrate

    public BaudRateSelector() {
        this("interface.serial.baudrate");
    }

    /**
     * Protected so subclasses can use their own label key while keeping the same items.
     */
    protected BaudRateSelector(String key) {
        super(key, null);
        setItemsSelectingValue(BaudRate.all(), baudRate);
    }

    @Override
    public void selectDefault() {
        setValue(baudRate);
    }
}
