package nl.gallafen.train.swing.editor3;

/**
 * Told when a grid panel gained or lost columns or rows.
 */
public interface CellChangeListener {

	/**
	 *            The grid that changed size.
	 *            The change in the number of columns.
	 *            The change in the number of rows.
	 */
	void cellChanged(GridPanel grid, int columnDelta, int rowDelta);

}
