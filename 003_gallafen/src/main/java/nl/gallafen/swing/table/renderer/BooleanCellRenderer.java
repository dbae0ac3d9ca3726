/*
 * Renders a table cell as a check box, and the renderer is itself the component returned, so one
 * instance is restyled on every call. Each call sets the colors from the selection state or the
 * row, sets the checked state from the value, and sets the border from the focus state.
 */
package nl.gallafen.swing.table.renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.UIResource;
import javax.swing.table.TableCellRenderer;

import nl.gallafen.swing.labels.CenteredButton;
import nl.gallafen.swing.table.DraggableTable;

/**
 * Render a boolean check box for a table cell.
 */
public class BooleanCellRenderer extends CenteredButton implements UIResource, TableCellRenderer {
	private static final long serialVersionUID = 6647766865355634773L;

	/** Default border. */
	private static final Border EMPTY_BORDER = new EmptyBorder(1, 1, 1, 1);

	//-----------------------------------------------------------------------------------------------------------------------------------

	/**
	 * Create constructor.
	 */
	public BooleanCellRenderer() {
	}

	@Override
	public Component getTableCellRendererComponent(final JTable table, final Object value,
			final boolean isSelected, final boolean hasFocus, final int row, final int column) {
		if(isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			final Color background;
			// Unselected cells on a DraggableTable take that table's per-row color, so its row
			// colors continue into this column. Other tables give the plain table background.
			if(table instanceof DraggableTable) {
				background = ((DraggableTable)table).getRowColor(row);
			} else {
				background = table.getBackground();
			}
			setForeground(table.getForeground());
			setBackground(background);
		}

		// Any value that is not a Boolean, null included, shows as unchecked.
		setSelected(value instanceof Boolean && ((Boolean)value).booleanValue());

		if(hasFocus) {
			setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
		} else {
			// The border is set on every call because the same component serves every cell and
			// would otherwise keep the focus border from the last focused cell.
			setBorder(EMPTY_BORDER);
		}
		return this;

	}
}
