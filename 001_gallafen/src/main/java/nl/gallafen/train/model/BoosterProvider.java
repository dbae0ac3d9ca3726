package nl.gallafen.train.model;

import nl.gallafen.train.listener2.Listener;

/**
 * Holds the boosters of a layout and creates new ones.
 */
public interface BoosterProvider extends ItemRegistry<Listener> {

	/**
	 * Creates a booster with the given name and label.
	 */
	Booster createBooster(String name, String label);
}
