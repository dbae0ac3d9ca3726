package nl.gallafen.train.swing.editor3;

/**
 * Told when a grid panel gained or lost columns or rows.
 */
public interface CellChangeListener {

	/**
	 * @param grid
	 *            The grid that changed size.
	 * @param columnDelta
	 *            The change in the number of columns.
	 * @param rowDelta
	 *            The change in the number of rows.
	 */
	void cellChanged(GridPanel grid, int columnDelta, int rowDelta);

}
