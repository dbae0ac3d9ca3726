package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.RouteItemModel;

/**
 * Combo box with train route names.
 * If desired, a special "None" value can be added at the first row.
 */
public final class RouteValueSelector extends BaseSelector {

    /**
     * Create a selector to support all choices.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static RouteValueSelector createLabeled(String label) {
        // Null special item: only route names are listed.
        return new RouteValueSelector(label, null);
    }

    /**
     * Create a selector with a special <None> value.
     * @param label text to be displayed
     * @return selector
     */
    public static RouteValueSelector createWithNone(String label) {
        // Prepends the shared routeNone item, also used by RouteSelector.
        return new RouteValueSelector(label, SelectorItem.routeNone);
    }

    /**
     * Create a selector with a special <Unchanged> value.
     * @param label text to be displayed
     * @return selector
     */
    public static RouteValueSelector createWithUnchanged(String label) {
        // Prepends routeUnchanged so an existing route can be kept.
        return new RouteValueSelector(label, SelectorItem.routeUnchanged);
    }

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none Special item at the first row, or NULL for no special value
     */
    private RouteValueSelector(String label, SelectorItem none) {
        // Each selector gets its own new RouteItemModel.
        super(label, new RouteItemModel(), none);
    }

}
