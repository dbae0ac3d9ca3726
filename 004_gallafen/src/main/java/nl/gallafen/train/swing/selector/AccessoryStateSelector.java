/*
 * Radio-button group for picking an accessory colour state, whose option texts come from the
 * current StateConnection when one is set and from each state's own label otherwise. setConnection
 * swaps the connection and refreshes the texts, and textOf routes every option through stateName.
 */
package nl.gallafen.train.swing.selector;

import nl.gallafen.swing.choice.RadioGroup;
import nl.gallafen.train.measure.StateConnection;
import nl.gallafen.train.model.AccessoryColor;

/**
 * Accessory state selector.
 *
 */
public final class AccessoryStateSelector extends RadioGroup {
    /**
     * BOTH is offered only when the constructor gets withBoth true; otherwise the group holds just
     * GREEN and RED.
     */
    private static final AccessoryColor[] allStates = { AccessoryColor.BOTH, AccessoryColor.GREEN, AccessoryColor.RED };
    private static final AccessoryColor[] colourStates = { AccessoryColor.GREEN, AccessoryColor.RED };

    private StateConnection connection;

    public AccessoryStateSelector(boolean withBoth) {
        super("accessory.state.connected", true,
                AccessoryColor.NONE, withBoth ? allStates : colourStates);
    }

    public void setConnection(StateConnection connection) {
        // Identity comparison, so passing the same connection again, or null twice, skips the text
        // refresh.
        if (this.connection != connection) {
            this.connection = connection;

            refreshTexts();
        }
    }

    protected String stateName(AccessoryColor state) {
        return connection!=null ? connection.labelFor(state) : state.getLabel();
    }

    public AccessoryColor getState() {
        return (AccessoryColor)getValue();
    }

    public void setState(AccessoryColor state) {
        setValue(state);
    }

    // Text shown for a state in the group
    @Override
    protected String textOf(Object view) {
        return stateName((AccessoryColor)view);
    }
}
