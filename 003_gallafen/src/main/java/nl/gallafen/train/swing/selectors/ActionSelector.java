package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.ActionItemModel;

/**
 * Combo box with Action names.
 */
public final class ActionSelector extends BaseSelector {

    /**
     * Create a action selector without label or anything special.
     * @return selector
     */
    public static ActionSelector createEmpty() {
        // The cast resolves the null label to the String parameter.
        return createLabeled((String) null);
    }

    /**
     * Create a action selector without anything special.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static ActionSelector createLabeled(String label) {
        // Null special item: only action names are listed.
        return new ActionSelector(label, null);
    }

    /**
     * Create a action selector with special opt-out value at the first row.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static ActionSelector createWithNone(String label) {
        // Prepends actionNone at the first row.
        return new ActionSelector(label, SelectorItem.actionNone);
    }

    /**
     * Create a selector with optionally a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none optional special value, or NULL for no special value
     */
    private ActionSelector(String label, SelectorItem none) {
        // Each selector gets its own new ActionItemModel.
        super(label, new ActionItemModel(), none);
    }

}
