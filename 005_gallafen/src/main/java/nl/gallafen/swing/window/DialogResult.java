package nl.gallafen.swing.window;

/**
 * An enumeration that communicates the modal result of a OK/Cancel dialog
 */
public enum DialogResult {
	/**
	 * The dialog was accepted
	 */
	OK,
	/**
	 * The dialog was cancelled
	 */
	CANCEL,
	/**
	 * A window close was requested for this dialog
	 */
	CLOSE
}
