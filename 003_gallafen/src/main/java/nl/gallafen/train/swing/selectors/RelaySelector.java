package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.RelayItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Relay names.
 */
public final class RelaySelector extends BaseSelector {

    /**
     * Create a relay selector without label or anything special.
     * @param element all relay items
     * @return selector
     */
    public static RelaySelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a relay selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all relay items
     * @return selector
     */
    public static RelaySelector createLabeled(String label, Element element) {
        // Null special item: only the relay names from element are listed.
        return new RelaySelector(label, element, null);
    }

    /**
     * Create a relay selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all relay items
     * @return selector
     */
    public static RelaySelector createWithNone(String label, Element element) {
        // Prepends the shared relayNone item at the first row.
        return new RelaySelector(label, element, SelectorItem.relayNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all relay items
     * @param none optional special value, or NULL for no special value
     */
    private RelaySelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new RelayItemModel(element), none);
    }

}
