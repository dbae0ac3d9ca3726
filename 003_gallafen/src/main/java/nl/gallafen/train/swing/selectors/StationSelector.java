package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.StationItemModel;

/**
 * Combo box with Station names.
 */
public final class StationSelector extends BaseSelector {

    /**
     * Create a station selector without label or anything special.
     * @return selector
     */
    public static StationSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a station selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static StationSelector createLabeled(String label) {
        // Null special item: only station names are listed.
        return new StationSelector(label, null);
    }

    /**
     * Create a station selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static StationSelector createWithNone(String label) {
        // Prepends stationNone at the first row.
        return new StationSelector(label, SelectorItem.stationNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private StationSelector(String label, SelectorItem none) {
        // Each selector gets its own new StationItemModel.
        super(label, new StationItemModel(), none);
    }

}
