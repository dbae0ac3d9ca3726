package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.LaneItemModel;

/**
 * Combo box with Lane names.
 */
public final class LaneSelector extends BaseSelector {

    /**
     * Create a lane selector without label or anything special.
     * @return selector
     */
    public static LaneSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a lane selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static LaneSelector createLabeled(String label) {
        // Null special item: only lane names are listed.
        return new LaneSelector(label, null);
    }

    /**
     * Create a lane selector with special opt-out value at the first row.
     * @return selector
     */
    public static LaneSelector createWithNone() {
        // Same as createWithNoneLabeled without a label.
        return createWithNoneLabeled((String) null);
    }

    /**
     * Create a lane selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static LaneSelector createWithNoneLabeled(String label) {
        // Prepends laneNone at the first row.
        return new LaneSelector(label, SelectorItem.laneNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private LaneSelector(String label, SelectorItem none) {
        // Each selector gets its own new LaneItemModel.
        super(label, new LaneItemModel(), none);
    }

}
