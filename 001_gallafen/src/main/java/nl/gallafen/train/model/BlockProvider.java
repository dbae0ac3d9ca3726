package nl.gallafen.train.model;

import nl.gallafen.train.listener2.MarkerListener;

/**
 * Provides blocks and tells its marker listeners about them.
 */
public interface BlockProvider {

	void addListener(MarkerListener listener);

	void removeListener(MarkerListener listener);
}
