package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.TrackRouteItemModel;

/**
 * Combo box with TrackRoute names.
 */
public final class TrackRouteSelector extends BaseSelector {

    /**
     * Create a trackRoute selector without label or anything special.
     * @return selector
     */
    public static TrackRouteSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a trackRoute selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static TrackRouteSelector createLabeled(String label) {
        // Null special item: only track route names are listed.
        return new TrackRouteSelector(label, null);
    }

    /**
     * Create a trackRoute selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static TrackRouteSelector createWithNone(String label) {
        // Prepends trackRouteNone at the first row.
        return new TrackRouteSelector(label, SelectorItem.trackRouteNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private TrackRouteSelector(String label, SelectorItem none) {
        // Each selector gets its own new TrackRouteItemModel.
        super(label, new TrackRouteItemModel(), none);
    }

}
