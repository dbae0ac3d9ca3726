package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.TurntableItemModel;
import nl.gallafen.train.swing.source.Element;

/**
 * Combo box with Turntable names.
 */
public final class TurntableSelector extends BaseSelector {

    /**
     * Create a turntable selector without label or anything special.
     * @param element all turntable items
     * @return selector
     */
    public static TurntableSelector create(Element element) {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null, element);
    }

    /**
     * Create a turntable selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turntable items
     * @return selector
     */
    public static TurntableSelector createLabeled(String label, Element element) {
        // Null special item: only the turntable names from element are listed.
        return new TurntableSelector(label, element, null);
    }

    /**
     * Create a turntable selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turntable items
     * @return selector
     */
    public static TurntableSelector createWithNone(String label, Element element) {
        // Prepends the shared turntableNone item at the first row.
        return new TurntableSelector(label, element, SelectorItem.turntableNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param element all turntable items
     * @param none optional special value, or NULL for no special value
     */
    private TurntableSelector(String label, Element element, SelectorItem none) {
        // The model is built from the given element.
        super(label, new TurntableItemModel(element), none);
    }

}
