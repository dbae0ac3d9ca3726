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
}
