package nl.gallafen.swing.table;

import java.awt.Component;

import javax.swing.table.TableColumn;

/**
 * Item table whose columns can also be sized to fit the editor of their cells.
 */
public class ModelTable extends ItemTable {

	private static final long serialVersionUID = 1L;

	/**
	 * Widens the column to the contents or to the editor, whichever is wider.
	 * @param index column index
	 * @param editor the component that edits the cells
	 * @param locked true to keep the column at that width
	 */
	public void sizeColumn(int index, Component editor, boolean locked) {
		final TableColumn column = fitColumn(index);
		final int width = Math.max(column.getPreferredWidth(), editor.getPreferredSize().width + COLUMN_PADDING);
		column.setPreferredWidth(width);
		if (locked) {
			column.setMinWidth(width);
			column.setMaxWidth(width);
		}
	}
}
