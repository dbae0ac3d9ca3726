package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.Polarity;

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
        // All polarities are listed; NORMAL is the default.
        setItems(Polarity.values());
    }

    @Override
    public void selectDefault() {
        setValue(Polarity.NORMAL);
    }
}
