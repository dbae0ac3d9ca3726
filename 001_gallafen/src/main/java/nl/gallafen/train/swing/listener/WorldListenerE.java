package nl.gallafen.train.swing.listener;

import nl.gallafen.train.model.Item2;

/**
 * Listener of the elements of the world that shows them in a list; the editors hand it the
 * element they saved, so that element is shown.
 */
public interface WorldListenerE {
	void showElement(Item2 element);
}
