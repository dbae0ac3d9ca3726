package nl.gallafen.train.swing.base;

/**
 * A panel that lets go of what it listens to when it is closed.
 */
public interface Disposable {

	/**
	 * Stops listening and drops what the panel holds; the panel is not shown again.
	 */
	void close();
}
