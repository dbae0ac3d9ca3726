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

    /**
     * Clearing selects the default type, so a new station always has a type.
     */
    @Override
    public void clear() {
        selectDefault();
    }

    @Override
    public void selectDefault() {
        setValue(StationType.OTHER);
    }
}
