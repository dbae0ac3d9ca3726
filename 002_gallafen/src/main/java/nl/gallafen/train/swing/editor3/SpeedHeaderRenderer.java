package nl.gallafen.train.swing.editor3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.train.model.Direction2;

/**
 * Header renderer of the speed table: the header of the table's look, centred. With a speed column
 * for each direction, the two speed headers name their direction.
 */
final class SpeedHeaderRenderer implements TableCellRenderer {

    private final SpeedTablePanel2 owner;
    private final TableCellRenderer delegate;

    SpeedHeaderRenderer(SpeedTablePanel2 owner, JTable table) {
        this.owner = owner;
        this.delegate = table.getTableHeader().getDefaultRenderer();
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Object text = value;
        final int modelColumn = table.convertColumnIndexToModel(column);
        if (modelColumn > 0 && owner.hasMultipleColumns()) {
            text = value + " " + (modelColumn == 1 ? Direction2.FORWARD : Direction2.BACKWARD).getLabel();
        }
        final Component component = delegate.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
        if (component instanceof JLabel) {
            ((JLabel) component).setHorizontalAlignment(SwingConstants.CENTER);
        }
        return component;
    }
}
