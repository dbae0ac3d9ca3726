package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.IntersectionItemModel;

/**
 * Combo box with Intersection names.
 */
public final class IntersectionSelector extends BaseSelector {

    /**
     * Create a intersection selector without label or anything special.
     * @return selector
     */
    public static IntersectionSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String)null);
    }

    /**
     * Create a intersection selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static IntersectionSelector createLabeled(String label) {
        // Null special item: only intersection names are listed.
        return new IntersectionSelector(label, null);
    }

    /**
     * Create a intersection selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static IntersectionSelector createWithNone(String label) {
        // Prepends intersectionNone at the first row.
        return new IntersectionSelector(label, SelectorItem.intersectionNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private IntersectionSelector(String label, SelectorItem none) {
        // Each selector gets its own new IntersectionItemModel.
        super(label, new IntersectionItemModel(), none);
    }

}
