package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.ShiftTableItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with ShiftTable names.
 */
public final class ShiftTableSelector extends BaseSelector {

    /**
     * Create a shift table selector without label or anything special.
     * @param element all shift table items
     * @return selector
     */
    public static ShiftTableSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a shift table selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all shift table items
     * @return selector
     */
    public static ShiftTableSelector createLabeled(String label, Element element) {
        // Null special item: only the shift table names from element are listed.
        return new ShiftTableSelector(label, element, null);
    }

    /**
     * Create a shift table selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all shift table items
     * @return selector
     */
    public static ShiftTableSelector createWithNone(String label, Element element) {
        // Prepends the shared shiftTableNone item at the first row.
        return new ShiftTableSelector(label, element, SelectorItem.shiftTableNone);
    }

    /**
     * Create a selector with optionally a special none item with the given label at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all shift table items
     * @param none optional special value, or NULL for no special value
     */
    private ShiftTableSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new ShiftTableItemModel(element), none);
    }

}
