package nl.gallafen.train.model;

/**
 * Holds the boosters of a layout and creates new ones.
 */
public interface BoosterProvider {

	/**
	 * Creates a booster with the given name and label.
	 */
	Booster createBooster(String name, String label);
}
