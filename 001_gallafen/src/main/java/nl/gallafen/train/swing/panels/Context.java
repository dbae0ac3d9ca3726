package nl.gallafen.train.swing.panels;

/**
 * Host of the track item panels: it draws the blinking of a panel, given by the panel's state,
 * which is its row while the panel is attached.
 */
public interface Context {

	/**
	 * Shows the blink-on phase of the panel in the given row.
	 */
	void blinkOn( int state );

	/**
	 * Shows the blink-off phase of the panel in the given row.
	 */
	void blinkOff( int state );
}
