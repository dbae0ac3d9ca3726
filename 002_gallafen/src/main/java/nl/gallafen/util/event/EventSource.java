package nl.gallafen.util.event;

/**
 * A view that restores its state from a stored state and saves it back.
 */
public interface EventSource {

	void addEventListener(EventListener listener);

	void removeEventListener(EventListener listener);
}
