package nl.gallafen.app;

/**
 * Point from which a control panel is handled; a control panel is checked against it for
 * access, blocking and locks.
 */
public interface HandlingPoint {

	/**
	 * The path of this point.
	 *
	 */
	String getPath();
}
