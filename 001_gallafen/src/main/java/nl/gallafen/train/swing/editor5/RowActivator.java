package nl.gallafen.train.swing.editor5;

import javax.swing.JTable;

@SuppressWarnings("serial")
class RowActivator extends nl.gallafen.swing.table.renderer.DelegatingCellRenderer {

    final SpeedTablePanel owner;

    RowActivator(final SpeedTablePanel owner, final nl.gallafen.swing.table.SizedTable table) {
        super(table);
        this.owner = owner;
    }

    @Override
    protected void updateLabel(final Object value, final int row, final JTable table) {
        // Every header cell shows its value as plain text. The index and table are not used.
        setLabel(value);
    }
}
