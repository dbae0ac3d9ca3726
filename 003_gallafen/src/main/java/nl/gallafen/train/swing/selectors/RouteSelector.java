package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.BasicItemModel;

/**
 * Combo box with Route names on the Elements.
 * If desired, a special value "None" can be added at the first row to support searching items without route.
 */
public final class RouteSelector extends BaseSelector {

    /**
     * Create a selector to support all choices without label.
     * @return selector
     */
    public static RouteSelector createEmpty() {
        // The cast picks the String overload; the bare null literal would otherwise be passed
        // untyped.
        return createLabeled((String)null);
    }

    /**
     * Create a selector to support all choices.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static RouteSelector createLabeled(String label) {
        // A null special item means the list starts directly with the route names.
        return new RouteSelector(label, null);
    }

    /**
     * Create a selector with a special <None> value.
     * @param label text to be displayed
     * @return selector
     */
    public static RouteSelector createWithNone(String label) {
        // Prepends the shared routeNone item, the same instance that RouteValueSelector uses.
        return new RouteSelector(label, SelectorItem.routeNone);
    }

    /**
     * Create a selector with a special <Unchanged> value.
     * @param label text to be displayed
     * @return selector
     */
    public static RouteSelector createWithUnchanged(String label) {
        // Prepends routeUnchanged so a user can leave an existing route untouched.
        return new RouteSelector(label, SelectorItem.routeUnchanged);
    }

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none Special item at the first row, or NULL for no special value
     */
    private RouteSelector(String label, SelectorItem none) {
        // Each selector gets its own new BasicItemModel.
        super(label, new BasicItemModel(), none);
    }

}
