package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.train.measure.StateConnection;
import nl.gallafen.train.model.AccessoryState;

/**
 * Accessory state selector.
 *
 */
public final class AccessoryStateSelector extends RadioGroup {
    /**
     * BOTH comes first and is only offered when withBoth is set.
     */
    private static final AccessoryState[] allStates = { AccessoryState.BOTH, AccessoryState.GREEN, AccessoryState.RED };
    private static final AccessoryState[] colourStates = { AccessoryState.GREEN, AccessoryState.RED };

    /**
     * When null, labels come from the state itself.
     */
    private StateConnection connection;

    public AccessoryStateSelector(boolean withBoth) {
        super("accessory.state.connected", true,
                AccessoryState.NONE, withBoth ? allStates : colourStates);
    }

    public void setConnection(StateConnection connection) {
        // Texts are rebuilt only when the connection really changes.
        if (this.connection != connection) {
            this.connection = connection;

            refreshTexts();
        }
    }

    protected String stateName(AccessoryState state) {
        // The connection can give each state its own label; without one the state's own label is
        // used.
        return connection!=null ? connection.labelFor(state) : state.getLabel();
    }

    public AccessoryState getState() {
        return (AccessoryState)getValue();
    }

    public void setState(AccessoryState state) {
        setValue(state);
    }

    // Text shown for a state in the group
    @Override
    protected String textOf(Object view) {
        // Every text goes through stateName, so the labels follow the current connection.
        return stateName((AccessoryState)view);
    }
}
