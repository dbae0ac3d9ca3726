/*
 * Combo box of all TrainPurpose values, with CARGO chosen by selectDefault.
 */
package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.TrainPurpose;

/**
 * Train type selector.
 *
 */
public class TrainTypeSelector extends ComboBase {

    public TrainTypeSelector() {
        this("train.type");
    }

    public TrainTypeSelector(String key) {
        super(key, null);
        setItems(TrainPurpose.values());
    }

    @Override
    public void selectDefault() {
        setValue(TrainPurpose.CARGO);
    }
}
