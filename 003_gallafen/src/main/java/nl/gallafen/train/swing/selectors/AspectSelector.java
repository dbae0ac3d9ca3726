package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.AspectItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with signal aspect names.
 */
public final class AspectSelector extends BaseSelector {

    /**
     * Create a signal aspect selector without label or anything special.
     * @param element all signal items
     * @return selector
     */
    public static AspectSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create an aspect selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @return selector
     */
    public static AspectSelector createLabeled(String label, Element element) {
        // Null special item: only the aspect names for element are listed.
        return new AspectSelector(label, element, null);
    }

    /**
     * Create an aspect selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @return selector
     */
    public static AspectSelector createWithNone(String label, Element element) {
        // Prepends the shared aspectNone item at the first row.
        return new AspectSelector(label, element, SelectorItem.aspectNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @param none optional special value, or NULL for no special value
     */
    private AspectSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new AspectItemModel(element), none);
    }

}
