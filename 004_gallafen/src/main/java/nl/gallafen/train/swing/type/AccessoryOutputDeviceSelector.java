/*
 * Combo box of all AccessoryType values; selectDefault takes the first entry by index, so the
 * default follows the order of the enum's values.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.AccessoryType;

/**
 * Accessory output device selector.
 *
 */
public class AccessoryOutputDeviceSelector extends ComboBase {

    public AccessoryOutputDeviceSelector() {
        this("accessory.output.device");
    }

    public AccessoryOutputDeviceSelector(String key) {
        super(key, null);
        setItems(AccessoryType.values());
    }

    @Override
    public void selectDefault() {
        selectIndex(0);
    }
}
