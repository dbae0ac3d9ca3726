package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.table.ModelColumn;
import nl.gallafen.train.model.State;

/**
 * State column of the relay mapping; the state shows on the first row of its group only.
 */
class RelayStateColumn extends ModelColumn<MappingRow, Object> {
    /**
     * Owning panel.
     */
    final RelayMappingPanel owner;

    /**
     * State column.
     * @param owner owning panel
     * @param title column title
     */
    RelayStateColumn(RelayMappingPanel owner, String title) {
        super(title);
        this.owner = owner;
    }

    /**
     * Col class is state.
     */
    @Override
    public Class getColumnClass() {
        return State.class;
    }

    /**
     * Col value is the state, on the first row of the group.
     */
    @Override
    public State getValue(MappingRow row) {
        return row.getIndex() == 0 ? row.getSection() : null;
    }
}
