package nl.gallafen.swing.table;

import java.util.Collection;

import javax.swing.table.TableModel;


/**
 * Sized table whose columns are fitted to their contents and whose cells are drawn by the
 * renderers set for their value classes.
 */
public class FlexTable extends SizedTable {

	private static final long serialVersionUID = 1L;

	public FlexTable(TableModel model) {
		super(model);
	}

	/**
	 * Fits the column to its contents, as {@link #fitColumn(int)}.
	 */
	public void packColumn(int index) {
		fitColumn(index);
	}

	/**
	 * Fits the column to the widest of the values.
	 */
	public void setColumnRenderer(int index, Collection values, boolean locked) {
		fitColumnToCollection(index, values, locked);
	}

	/**
	 * Shows the given number of rows before the scroll pane starts scrolling.
	 */
	public void setVisibleRows(int rowCount) {
		setViewportRowCount(rowCount);
	}
}
