package nl.gallafen.train.swing.scroll;

/**
 * The controls of one switchboard grid tab, as its host sees them.
 */
public interface GridControls
{
	/**
	 * Brings the user interface elements, like enabled buttons, up to date.
	 */
	void refresh();

	/**
	 * Selects a whole area of the grid: 0 all its cells, any other value the cells its items cover.
	 */
	void select(int area);
}
