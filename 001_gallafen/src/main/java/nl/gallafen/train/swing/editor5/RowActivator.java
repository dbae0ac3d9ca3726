package nl.gallafen.train.swing.editor5;

import javax.swing.JTable;

@SuppressWarnings("serial")
class RowActivator extends nl.gallafen.swing.table.action.RowActionHandler {

    final SpeedTablePanel owner;

    RowActivator(final SpeedTablePanel owner, final nl.gallafen.swing.table.SizedTable table) {
        super(table);
        this.owner = owner;
    }

    @Override
    protected void handleAction(final Object value, final int row, final JTable table) {
        // Every row action activates the value. The row index and table are not used.
        activate(value);
    }
}
