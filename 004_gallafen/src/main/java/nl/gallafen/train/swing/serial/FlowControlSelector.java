/*
 * Combo box of all FlowControl values that starts on NONE and returns to that value on
 * selectDefault.
 */
package nl.gallafen.train.swing.serial;

import nl.gallafen.serial.FlowControl;
import nl.gallafen.swing.choice.ComboBase;

/**
 * Serial flow control selector.
 *
 */
public class FlowControlSelector extends ComboBase {
    private final FlowControl flowControl = FlowControl.NONE;

    public FlowControlSelector() {
        this("interface.serial.flowcontrol");
    }

    /**
     * Protected so a subclass can supply a different label key.
     */
    protected FlowControlSelector(String key) {
        super(key, null);
        setItemsSelectingValue(FlowControl.all(), flowControl);
    }

    @Override
    public void selectDefault() {
        setValue(flowControl);
    }
}
