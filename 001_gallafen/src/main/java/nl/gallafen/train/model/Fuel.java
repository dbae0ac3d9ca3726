package nl.gallafen.train.model;

/**
 * An amount of fuel, in percent of a full tank.
 */
public interface Fuel {

	/**
	 * @return the amount in percent, 0 to 100
	 */
	int getValue();
}
