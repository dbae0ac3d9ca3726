package nl.gallafen.train.swing.editor3;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.table.ItemTable;
import nl.gallafen.train.swing.cell.BaseColumn;

/**
 * A column of the item table as the table panel keeps it: the item column, the table column that
 * shows it, and the menu item that shows or hides it.
 */
final class ColumnEntry {

	private final BaseColumn column;

	private final TableColumn tableColumn;

	private final JCheckBoxMenuItem menuItem;

	private boolean visible = true;

	/**
	 * @param owner the panel whose columns are rebuilt when the menu item shows or hides the column
	 * @param column the item column
	 * @param index the model index of the column
	 * @param table the table the column is shown in
	 */
	ColumnEntry(final ItemTablePanel3 owner, final BaseColumn column, final int index, final ItemTable table) {
		this.column = column;
		int width = column.getPreferredWidth();
		this.tableColumn = new TableColumn(index, width > 0 ? width : 75);
		this.tableColumn.setHeaderValue(column.getName());
		this.tableColumn.setIdentifier(column);
		this.tableColumn.setHeaderRenderer(table.getTableHeader() != null ? table.getTableHeader().getDefaultRenderer() : null);
		this.menuItem = new JCheckBoxMenuItem(column.getName(), true);
		this.menuItem.addActionListener(e -> {
			setVisible(menuItem.isSelected());
			owner.refreshColumns();
		});
	}

	BaseColumn getColumn() {
		return column;
	}

	TableColumn getTableColumn() {
		return tableColumn;
	}

	JCheckBoxMenuItem getMenuItem() {
		return menuItem;
	}

	boolean isVisible() {
		return visible;
	}

	void setVisible(final boolean visible) {
		this.visible = visible;
		menuItem.setSelected(visible);
	}

	int getRowHeight() {
		return column.getRowHeight();
	}
}
