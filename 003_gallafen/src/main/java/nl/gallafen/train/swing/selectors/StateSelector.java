package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.GroupState;

/**
 * Combo box with route state names.
 */
public final class StateSelector extends ChoiceField {

    /**
     * Create a selector to support all states.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static StateSelector create(String label) {
        // The order lists the states as passed; blank is false, so no special value.
        return new StateSelector(label, false,
                GroupState.RESERVE,
                GroupState.ENTER,
                GroupState.WAIT,
                GroupState.READY,
                GroupState.LEAVE,
                GroupState.RELEASE
        );
    }

    /**
     * Create a selector with group of selected states.
     * @param label Label text to be displayed, or NULL for no label
     * @param states list of states to support
     * @return selector
     */
    public static StateSelector createWithStates(String label, GroupState... states) {
        // blank is always false here; the given order is kept.
        return new StateSelector(label, false, states);
    }

    /**
     * Create a selector with group of selected states.
     * @param label Label text to be displayed, or NULL for no label
     * @param blank use ENTER as special value
     * @param states list of states to support
     */
    private StateSelector(String label, boolean blank, GroupState... states) {
        // ENTER would be the special value only when blank is true.
        super(label, blank ? GroupState.ENTER : null);
        setItems(states);
    }

}
