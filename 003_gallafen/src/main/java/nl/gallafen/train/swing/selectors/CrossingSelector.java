package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.CrossingItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Crossing names.
 */
public final class CrossingSelector extends BaseSelector {

    /**
     * Create a crossing selector without label or anything special.
     * @param element all crossing items
     * @return selector
     */
    public static CrossingSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a crossing selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all crossing items
     * @return selector
     */
    public static CrossingSelector createLabeled(String label, Element element) {
        // Null special item: only the crossing names from element are listed.
        return new CrossingSelector(label, element, null);
    }

    /**
     * Create a crossing selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all crossing items
     * @return selector
     */
    public static CrossingSelector createWithNone(String label, Element element) {
        // Prepends the shared crossingNone item at the first row.
        return new CrossingSelector(label, element, SelectorItem.crossingNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all crossing items
     * @param none optional special value, or NULL for no special value
     */
    private CrossingSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new CrossingItemModel(element), none);
    }

}
