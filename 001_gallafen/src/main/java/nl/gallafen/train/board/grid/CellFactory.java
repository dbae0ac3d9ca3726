package nl.gallafen.train.board.grid;

/**
 * Creates the element that shows one cell of a grid.
 */
@FunctionalInterface
public interface CellFactory {

	/**
	 * @param option
	 *            what the cell holds
	 * @return the element for the cell
	 */
	GridElement createCell(Object option);
}
