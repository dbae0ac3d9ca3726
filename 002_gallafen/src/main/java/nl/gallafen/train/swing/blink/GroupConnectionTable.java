package nl.gallafen.train.swing.blink;

import java.util.List;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import nl.gallafen.train.model.GroupSidePath;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.util.Messages;

/**
 * Table of the paths found from the sides of train groups to the next group, one row per path:
 * the group, its side and the end the path leads to.
 */
final class GroupConnectionTable {

    private static final String[] COLUMN_KEYS = { "item.name", "group.side", "group.end" };

    private final List<GroupSidePath> paths;
    private final PathModel model = new PathModel();
    private final JScrollPane scrollPane;

    GroupConnectionTable( List<GroupSidePath> paths ) {
        this.paths = paths;
        final JTable table = new JTable( model );
        table.setFillsViewportHeight( true );
        this.scrollPane = new JScrollPane( table );
    }

    public JComponent getComponent() {
        return scrollPane;
    }

    /**
     * Reads the rows again from the paths.
     */
    public void refreshItems() {
        model.fireTableDataChanged();
    }

    private final class PathModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        @Override
        public int getRowCount() {
            return paths.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMN_KEYS.length;
        }

        @Override
        public String getColumnName( int column ) {
            return Messages.get( COLUMN_KEYS[column] );
        }

        @Override
        public Object getValueAt( int row, int column ) {
            final GroupSidePath path = paths.get( row );
            switch ( column ) {
                case 0:
                    final TrainGroup group = path.getGroup();
                    return group != null ? group.getDisplayName() : "";
                case 1:
                    return path.getSide();
                default:
                    return path.getEnd();
            }
        }
    }
}
