package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.SignalItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Signal names.
 */
public final class SignalSelector extends BaseSelector {

    /**
     * Create a signal selector without label or anything special.
     * @param element all signal items
     * @return selector
     */
    public static SignalSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a signal selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @return selector
     */
    public static SignalSelector createLabeled(String label, Element element) {
        // Null special item: only the signal names from element are listed.
        return new SignalSelector(label, element, null);
    }

    /**
     * Create a signal selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @return selector
     */
    public static SignalSelector createWithNone(String label, Element element) {
        // Prepends the shared signalNone item at the first row.
        return new SignalSelector(label, element, SelectorItem.signalNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all signal items
     * @param none optional special value, or NULL for no special value
     */
    private SignalSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new SignalItemModel(element), none);
    }

}
