package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.model.State;

/**
 * Row containing mapping information.
 */
final class MappingRow {
    /**
     * State this row belongs to.
     */
    private final State section;
    /**
     * Row index.
     */
    private final int index;
    /**
     * Accessory controller.
     */
    private Relay accessory;
    /**
     * Relay value.
     */
    private RelayState relay;

    /**
     * Table row.
     * @param section section
     * @param index row index
     */
    public MappingRow(State section, int index) {
        this.section = section;
        this.index = index;
    }

    /**
     * Returns the section for the row.
     * @return state section
     */
    public State getSection() {
        return section;
    }

    /**
     * Returns the row index within the section.
     * @return row index
     */
    public int getIndex() {
        return index;
    }

    /**
     * Returns the accessory.
     */
    public Relay getAccessory() {
        return accessory;
    }

    /**
     * Returns the relay state.
     */
    public RelayState getRelay() {
        return relay;
    }

    /**
     * Updates the accessory.
     * @param accessory new accessory
     */
    public void setAccessory(Relay accessory) {
        this.accessory = accessory;
    }

    /**
     * Updates the relay.
     * @param relay new relay
     */
    public void setRelay(RelayState relay) {
        this.relay = relay;
    }

}
