package nl.gallafen.train.swing.type;

import nl.gallafen.swing.choice.ComboBase;
import nl.gallafen.train.model.StationType;

/**
 * Station type selector.
 *
 */
public class StationTypeSelector extends ComboBase {

    public StationTypeSelector() {
        this("station.type");
    }

    public StationTypeSelector(String key) {
        super(key, null);
        // Every station type is offered; OTHER is the default.
        setItems(StationType.values());
    }

    @Override
    public void selectDefault() {
        setValue(StationType.OTHER);
    }
}
