package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;
import nl.gallafen.swing.table.SelectionMode;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.util.ImmutableList;

/**
 * Accessory column.
 */
class AccessoryColumn extends ModelColumn<MappingRow, Object> {
    /**
     * Owning panel.
     */
    final RelayMappingPanel owner;

    /**
     * Accessory column.
     * @param owner owning panel
     * @param title column title
     */
    AccessoryColumn(RelayMappingPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    /**
     * Col class is accessory.
     */
    @Override
    public Class getColumnClass() {
        return Relay.class;
    }

    /**
     * Col value is accessory.
     */
    @Override
    public Relay getValue(MappingRow row) {
        return row.getAccessory();
    }

    /**
     * Col is always editable.
     */
    @Override
    public boolean isEditable(MappingRow row) {
        return true;
    }

    /**
     * Changes update the whole row.
     */
    @Override
    public SelectionMode getSelectionMode(MappingRow row) {
        return SelectionMode.ROW;
    }

    /**
     * Returns null when nothing changed. When the relay changes, the target state is kept only if
     * the new relay's type supports it; otherwise it is set to the last state of that type.
     * Clearing the relay also clears the state.
     */
    @Override
    public MappingRow setValue(MappingRow row, Object value) {
        Relay accessory = (Relay) value;
        if (row.getAccessory() == accessory) {
            return null;
        } else {
            row.setAccessory(accessory);

            if (accessory != null) {
                RelayState relayState = row.getRelay();
                ImmutableList<?> types = accessory.getType().getStates();

                // keep the chosen state only if the new accessory supports it
                if (relayState == null || !types.contains(relayState)) {
                    row.setRelay((RelayState) types.getLast());
                }
            } else {
                row.setRelay(null);
            }
            return row;
        }
    }
}
