package nl.gallafen.train.swing.selectors;

import nl.gallafen.train.swing.itemmodel.LocomotiveItemModel;

/**
 * Combo box with Locomotive names.
 * Optionally a special "None" value can be added at the first row to support searching items without locomotive.
 */
public final class LocomotiveSelector extends BaseSelector {

    /**
     * Create a selector to support all choices without label.
     * @return selector
     */
    public static LocomotiveSelector createEmpty() {
        // Uses the labelled flags (true, false) with no label; createUnlabeled uses the opposite
        // flags.
        return createLabeled((String)null);
    }

    /**
     * Create a selector to support all choices without label, with the alternative model flags.
     * @return selector
     */
    public static LocomotiveSelector createUnlabeled() {
        // Flags are reversed compared with createLabeled: asCombo false, emptyBorder true.
        return new LocomotiveSelector(null, null, false, true);
    }

    /**
     * Create a selector to support all choices.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static LocomotiveSelector createLabeled(String label) {
        // Null special item: only locomotive names are listed.
        return new LocomotiveSelector(label, null, true, false);
    }

    /**
     * Create a selector with a special <None> value.
     * @param label text to be displayed
     * @return selector
     */
    public static LocomotiveSelector createWithNone(String label) {
        // Prepends locomotiveNone, with the same flags as createLabeled.
        return new LocomotiveSelector(label, SelectorItem.locomotiveNone, true, false);
    }

    /**
     * Create a selector with optional a special first value.
     * @param label Label text to be displayed, or NULL for no label
     * @param none Special item at the first row, or NULL for no special value
     * @param asCombo first flag passed to the locomotive model
     * @param emptyBorder second flag passed to the locomotive model
     */
    private LocomotiveSelector(String label, SelectorItem none, boolean asCombo, boolean emptyBorder) {
        // Both flags go unchanged to the locomotive model.
        super(label, new LocomotiveItemModel(asCombo, emptyBorder), none);
    }

}
