package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.TransferItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with TransferTable names.
 */
public final class TransferTableSelector extends BaseSelector {

    /**
     * Create a transfer table selector without label or anything special.
     * @param element all transfer table items
     * @return selector
     */
    public static TransferTableSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a transfer table selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all transfer table items
     * @return selector
     */
    public static TransferTableSelector createLabeled(String label, Element element) {
        // Null special item: only the transfer table names from element are listed.
        return new TransferTableSelector(label, element, null);
    }

    /**
     * Create a transfer table selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all transfer table items
     * @return selector
     */
    public static TransferTableSelector createWithNone(String label, Element element) {
        // Prepends the shared transferTableNone item at the first row.
        return new TransferTableSelector(label, element, SelectorItem.transferTableNone);
    }

    /**
     * Create a selector with optionally a special none item with the given label at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all transfer table items
     * @param none optional special value, or NULL for no special value
     */
    private TransferTableSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element, so each selector reads that element's items.
        super(label, new TransferItemModel(element), none);
    }

}
