package nl.gallafen.util.listener;

/**
 * Something that tells table listeners of its changes.
 */
public interface Listenable {

	void addListener(TableListener listener);

	void removeListener(TableListener listener);
}
