package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.DecouplerItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Decoupler names.
 */
public final class DecouplerSelector extends BaseSelector {

    /**
     * Create a decoupler selector without label or anything special.
     * @param element all decoupler items
     * @return selector
     */
    public static DecouplerSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a decoupler selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all decoupler items
     * @return selector
     */
    public static DecouplerSelector createLabeled(String label, Element element) {
        // Null special item: only the decoupler names from element are listed.
        return new DecouplerSelector(label, element, null);
    }

    /**
     * Create a decoupler selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all decoupler items
     * @return selector
     */
    public static DecouplerSelector createWithNone(String label, Element element) {
        // Prepends the shared decouplerNone item at the first row.
        return new DecouplerSelector(label, element, SelectorItem.decouplerNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all decoupler items
     * @param none optional special value, or NULL for no special value
     */
    private DecouplerSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new DecouplerItemModel(element), none);
    }

}
