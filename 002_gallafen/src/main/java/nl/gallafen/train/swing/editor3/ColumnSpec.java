package nl.gallafen.train.swing.editor3;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.table.ObjectTable;
import nl.gallafen.train.swing.column.CellRenderer;

/**
 * A column of an object table as its panel keeps it: the renderer, the table column that shows
 * it, and the menu item that shows or hides it.
 */
final class ColumnSpec {

	private final CellRenderer renderer;
	private final TableColumn column;
	private final JCheckBoxMenuItem menuItem;
	private boolean visible = true;

	/**
	 * @param panel the panel whose column model is rebuilt when the menu item shows or hides the
	 *            column
	 * @param renderer the renderer of the column
	 * @param index the model index of the column
	 * @param table the table the column is shown in
	 */
	ColumnSpec(final ObjectTablePanel panel, final CellRenderer renderer, final int index, final ObjectTable table) {
		this.renderer = renderer;
		int width = renderer.getWidth();
		this.column = new TableColumn(index, width > 0 ? width : 75);
		this.column.setHeaderValue(renderer.getTitle());
		this.column.setIdentifier(renderer);
		this.column.setHeaderRenderer(table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null);
		this.menuItem = new JCheckBoxMenuItem(renderer.getTitle(), true);
		this.menuItem.addActionListener(e -> {
			setVisible(this.menuItem.isSelected());
			panel.rebuildColumnModel();
		});
	}

	CellRenderer getRenderer() {
		return this.renderer;
	}

	TableColumn getColumn() {
		return this.column;
	}

	JCheckBoxMenuItem getMenuItem() {
		return this.menuItem;
	}

	boolean isVisible() {
		return this.visible;
	}

	void setVisible(final boolean visible) {
		this.visible = visible;
		this.menuItem.setSelected(visible);
	}

	int getRowHeight() {
		return this.renderer.getRowHeight();
	}
}
