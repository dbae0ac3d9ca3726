package nl.gallafen.train.swing.editor3;

/**
 * Told when a grid panel gained or lost columns or rows.
 */
public interface CellChangeListener {

	void cellChanged(GridPanel grid, int columnDelta, int rowDelta);

}
