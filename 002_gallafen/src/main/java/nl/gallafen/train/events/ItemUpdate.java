package nl.gallafen.train.events;

/**
 * An update of an item's shown value; a listener may replace the value.
 */
public class ItemUpdate {
	private double value;

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}
}
