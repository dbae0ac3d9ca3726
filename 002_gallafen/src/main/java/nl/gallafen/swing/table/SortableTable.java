package nl.gallafen.swing.table;

import java.awt.Rectangle;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.table.TableColumn;

import nl.gallafen.swing.label2.CellRenderer;
import nl.gallafen.swing.labels.Renderer;

/**
 * Table whose rows are sorted by its model when a header is clicked; it can scroll a row into
 * view.
 */
public class SortableTable extends SizedTable {

	private static final long serialVersionUID = 1L;

	/** The width of a column that holds an icon. */
	public static final int ICON_WIDTH = 20;

	private int sortColumn = -1;

	public SortableTable() {
		super();
	}

	/**
	 * An index outside the rows is ignored.
	 */
	public void scrollToRow(int row) {
		if (row < 0 || row >= getRowCount()) {
			return;
		}
		Rectangle cell = getCellRect(row, 0, true);
		scrollRectToVisible(cell);
	}

	/**
	 * The renderer draws the cells of the class it renders.
	 */
	public void setRenderer(Renderer renderer) {
		setColumnRenderer(renderer);
	}

	/**
	 * The renderer draws the cells of the type it renders.
	 */
	public void setRenderer(CellRenderer renderer) {
		setColumnRenderer(renderer);
	}

	/**
	 * Same as setRenderer: the renderer draws the cells of the class it renders.
	 */
	public void setDefaultRenderer(Renderer renderer) {
		setColumnRenderer(renderer);
	}

	/**
	 * Same as setRenderer: the renderer draws the cells of the type it renders.
	 */
	public void setDefaultRenderer(CellRenderer renderer) {
		setColumnRenderer(renderer);
	}

	/**
	 * Fixes the column to the width of an icon.
	 */
	public void addIconColumn(int index) {
		fixColumnWidth(index, ICON_WIDTH, null);
	}

	/**
	 * Fits the column to the text of the pattern; a resizable column may then be widened by the
	 * user.
	 */
	public void addColumn(int index, String pattern, boolean resizable) {
		TableColumn column = fitColumnToValue(index, pattern);
		column.setResizable(resizable);
		if (resizable) {
			column.setMaxWidth(Integer.MAX_VALUE);
		}
	}

	/**
	 * Gives every column that is not fixed at least this width.
	 */
	public void setMinWidth(int width) {
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			TableColumn column = getColumnModel().getColumn(i);
			if (column.getResizable() && column.getMinWidth() < width) {
				column.setMinWidth(width);
			}
		}
	}

	/**
	 * The column by which the rows are first sorted; -1 for none.
	 */
	public void setSortColumn(int column) {
		this.sortColumn = column;
	}

	/**
	 * The cells of the column are edited by choosing one of the given values; a column that does
	 * not exist yet is ignored.
	 */
	public void setChoices(int column, Object[] choices) {
		if ((column >= 0) && (column < getColumnModel().getColumnCount())) {
			final TableColumn tableColumn = getColumnModel().getColumn(column);
			tableColumn.setCellEditor(new DefaultCellEditor(new JComboBox(choices)));
		}
	}
}
