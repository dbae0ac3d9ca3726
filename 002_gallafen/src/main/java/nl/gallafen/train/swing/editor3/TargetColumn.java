package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;
import nl.gallafen.train.model.Relay;
import nl.gallafen.train.model.RelayState;
import nl.gallafen.train.swing.controls.state.JunctionSelector;

/**
 * Relay state column.
 */
class TargetColumn extends ModelColumn<MappingRow, Object> {
    /**
     * Col editor.
     */
    final JunctionSelector editor;
    /**
     * Owning panel.
     */
    final RelayMappingPanel owner;

    /**
     * Relay state column.
     * @param owner owning panel
     * @param title column title
     * @param editor editor
     */
    TargetColumn(RelayMappingPanel owner, String title, JunctionSelector editor) {
        super(title);
        this.owner = owner;
        this.editor = editor;
    }

    /**
     * Col data type.
     */
    @Override
    public Class getColumnClass() {
        return RelayState.class;
    }

    /**
     * Col value for row.
     */
    @Override
    public RelayState getValue(MappingRow row) {
        return row.getRelay();
    }

    /**
     * Col is editable when an accessory is set.
     * The editor is prepared for the type of that accessory.
     */
    @Override
    public boolean isEditable(MappingRow row) {
        Relay accessory = row.getAccessory();

        if (accessory == null) {
            return false;
        } else {
            editor.setType(accessory.getType());
            return true;
        }
    }

    /**
     * Returns null when the state is the same as before, and the row otherwise.
     */
    @Override
    public MappingRow setValue(MappingRow row, Object value) {
        RelayState state = (RelayState) value;

        if (state == row.getRelay()) {
            return null;
        } else {
            row.setRelay(state);
            return row;
        }
    }
}
