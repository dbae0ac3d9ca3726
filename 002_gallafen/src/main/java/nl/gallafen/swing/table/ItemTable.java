package nl.gallafen.swing.table;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import nl.gallafen.swing.labels.Renderer;

/**
 * Flex table of items whose cells are drawn by the renderers added for their value classes, and
 * whose selection can be restored after the rows change.
 */
public class ItemTable extends FlexTable {

	private static final long serialVersionUID = 1L;

	/**
	 * A table without rows; the model is set later.
	 */
	public ItemTable() {
		this(new DefaultTableModel());
	}

	public ItemTable(TableModel model) {
		super(model);
	}

	/**
	 * Draws the cells of the renderer's value class.
	 */
	public void addRenderer(Renderer renderer) {
		setColumnRenderer(renderer);
	}

	/**
	 * Shows the given number of rows before the scroll pane starts scrolling.
	 */
	public void setVisibleRowCount(int rowCount) {
		setViewportRowCount(rowCount);
	}

	/**
	 * Selects the row again after the rows changed, or the last row when there are fewer now; a
	 * negative row leaves the table without selection.
	 */
	public void restoreSelection(int row) {
		if (row >= 0 && getRowCount() > 0) {
			selectRowClamped(row);
		}
	}
}
