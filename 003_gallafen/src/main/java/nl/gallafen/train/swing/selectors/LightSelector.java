package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.LightItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Light names.
 */
public final class LightSelector extends BaseSelector {

    /**
     * Create a light selector without label or anything special.
     * @param element all light items
     * @return selector
     */
    public static LightSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a light selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all light items
     * @return selector
     */
    public static LightSelector createLabeled(String label, Element element) {
        // Null special item: only the light names from element are listed.
        return new LightSelector(label, element, null);
    }

    /**
     * Create a light selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all light items
     * @return selector
     */
    public static LightSelector createWithNone(String label, Element element) {
        // Prepends the shared lightNone item at the first row.
        return new LightSelector(label, element, SelectorItem.lightNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all light items
     * @param none optional special value, or NULL for no special value
     */
    private LightSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new LightItemModel(element), none);
    }

}
