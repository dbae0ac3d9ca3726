/*
 * Accepts a Runnable through post; when it runs, and on which thread, depends on the
 * implementation.
 */
package nl.gallafen.graphics;

public interface Dispatcher {
	void post(Runnable runnable);
}
