package nl.gallafen.train.info;

import java.util.Set;

import nl.gallafen.file.ResourceKey;

/**
 * Train information of a control panel.
 */
public interface TrainInfo {

	/**
	 * The keys of the images used by the train information.
	 *
	 */
	Set<ResourceKey> getImageKeys();

	/**
	 * Removes all train information.
	 */
	void clear();
}
