package nl.gallafen.train.model;

/**
 * A fixed fuel level, such as the limit of a fuel condition.
 */
public final class FuelLevel implements Fuel {

	private final int value;

	/**
	 * @param value the level in percent, 0 to 100
	 */
	public FuelLevel(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value + " %"; //$NON-NLS-1$
	}
}
