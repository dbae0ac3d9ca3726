package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.TrackSide;

/**
 * Selector for passage direction.
 */
public final class PassageSelector extends ChoiceField {

    /**
     * Create a selector of side preference.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static PassageSelector create(String label) {
        // BOTH is first and so shown on top; no special value is added.
        return new PassageSelector(label, false, TrackSide.BOTH, TrackSide.NEXT, TrackSide.PREV);
    }

    /**
     * Create a selector with selected passage modes.
     * @param label Label text to be displayed, or NULL for no label
     * @param modes passage modes to support
     * @return selector
     */
    public static PassageSelector createWithModes(String label, TrackSide... modes) {
        // blank is always false here, so NONE is never added as a special value.
        return new PassageSelector(label, false, modes);
    }

    /**
     * Create a selector with group of selected modes.
     * @param label Label text to be displayed, or NULL for no label
     * @param blank use NONE as special value
     * @param modes passage modes to support
     */
    private PassageSelector(String label, boolean blank, TrackSide... modes) {
        // TrackSide.NONE is used as the special value only when blank is true.
        super(label, blank ? TrackSide.NONE : null);
        // An empty modes array gives an empty list.
        setItems(modes);
    }

}
