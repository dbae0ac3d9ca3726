package nl.gallafen.train.swing.selectors;

import nl.gallafen.swing.input.LabeledComboBox;
import nl.gallafen.train.model.RouteState;

/**
 * Combo box with route state names.
 */
public final class StateSelector extends LabeledComboBox {

    /**
     * Create a selector to support all states.
     * @param label Label text to be displayed, or NULL for no label
     * @return selector
     */
    public static StateSelector create(String label) {
        // The order lists the states as passed; blank is false, so no special value.
        return new StateSelector(label, false,
                RouteState.RESERVE,
                RouteState.ENTER,
                RouteState.WAIT,
                RouteState.READY,
                RouteState.LEAVE,
                RouteState.RELEASE
        );
    }

    /**
     * Create a selector with group of selected states.
     * @param label Label text to be displayed, or NULL for no label
     * @param states list of states to support
     * @return selector
     */
    public static StateSelector createWithStates(String label, RouteState... states) {
        // blank is always false here; the given order is kept.
        return new StateSelector(label, false, states);
    }

    /**
     * Create a selector with group of selected states.
     * @param label Label text to be displayed, or NULL for no label
     * @param blank use ENTER as special value
     * @param states list of states to support
     */
    private StateSelector(String label, boolean blank, RouteState... states) {
        // ENTER would be the special value only when blank is true.
        super(label, blank ? RouteState.ENTER : null);
        setItems(states);
    }

}
