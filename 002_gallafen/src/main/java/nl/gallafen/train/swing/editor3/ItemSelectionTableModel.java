package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.function.UnaryOperator;

import javax.swing.table.AbstractTableModel;

/**
 * Table model of the item selection table: one row an item with its selection. The selection
 * column shows the selection of the row, and edits it where the row allows; the other columns show
 * a property of the item.
 */
final class ItemSelectionTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<ItemColumn> columns = new ArrayList<>();
	private final List<EditableRow> rows = new ArrayList<>();

	public void addColumn(ItemColumn column) {
		columns.add(column);
		fireTableStructureChanged();
	}

	public ItemColumn getColumn(int index) {
		return columns.get(index);
	}

	@Override
	public int getColumnCount() {
		return columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return columns.get(column).getName();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return columns.get(column).getValueClass();
	}

	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public Object getValueAt(int row, int column) {
		EditableRow data = rows.get(row);
		ItemColumn itemColumn = columns.get(column);

		if (itemColumn instanceof SelectionCheckColumn) {
			return Boolean.valueOf(data.isSelected());
		}
		return itemColumn.getValue(data.getItem());
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return columns.get(column) instanceof SelectionCheckColumn && rows.get(row).isEditable();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		if (isCellEditable(row, column) && value instanceof Boolean) {
			rows.get(row).setSelected(((Boolean) value).booleanValue());
			fireTableCellUpdated(row, column);
		}
	}

	/**
	 * Replaces the rows by the given rows.
	 */
	public void setRows(List<EditableRow> list) {
		rows.clear();
		rows.addAll(list);
		fireTableDataChanged();
	}

	public List<EditableRow> getRows() {
		return Collections.unmodifiableList(rows);
	}

	/**
	 * Sorts the rows by comparing their items.
	 */
	@SuppressWarnings("unchecked")
	public void sort(Comparator comparator) {
		rows.sort((row0, row1) -> comparator.compare(row0.getItem(), row1.getItem()));
		fireTableDataChanged();
	}

	/**
	 * Gives each row to the update; a row it returns is shown anew, null means it left the row as
	 * it was.
	 */
	public void updateRows(UnaryOperator<EditableRow> update) {
		for (int i = 0; i < rows.size(); i++) {
			if (update.apply(rows.get(i)) != null) {
				fireTableRowsUpdated(i, i);
			}
		}
	}
}
