/*
 * Combo box of all OutputPolarity values, with NORMAL chosen by selectDefault.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.OutputPolarity;

/**
 * Accessory polarity selector.
 *
 */
public class PolaritySelector extends ComboBase {

    public PolaritySelector() {
        this("polarity");
    }

    public PolaritySelector(String key) {
        super(key, null);
        setItems(OutputPolarity.values());
    }

    @Override
    public void selectDefault() {
        setValue(OutputPolarity.NORMAL);
    }
}
