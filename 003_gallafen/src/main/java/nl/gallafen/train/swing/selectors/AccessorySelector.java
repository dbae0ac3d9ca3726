package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.AccessoryItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Accessory names.
 */
public final class AccessorySelector extends BaseSelector {

    /**
     * Create a accessory selector without label or anything special.
     * @param element all accessory items
     * @return selector
     */
    public static AccessorySelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a accessory selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all accessory items
     * @return selector
     */
    public static AccessorySelector createLabeled(String label, Element element) {
        // Null special item: only the accessory names from element are listed.
        return new AccessorySelector(label, element, null);
    }

    /**
     * Create a accessory selector with special opt-out value at the first row.
     * @param element all accessory items
     * @return selector
     */
    public static AccessorySelector createWithNone(Element element) {
        // Same as createWithNoneLabeled without a label.
        return createWithNoneLabeled(null, element);
    }

    /**
     * Create a accessory selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all accessory items
     * @return selector
     */
    public static AccessorySelector createWithNoneLabeled(String label, Element element) {
        // Prepends the shared accessoryNone item at the first row.
        return new AccessorySelector(label, element, SelectorItem.accessoryNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all accessory items
     * @param none optional special value, or NULL for no special value
     */
    private AccessorySelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new AccessoryItemModel(element), none);
    }

}
