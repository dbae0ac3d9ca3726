package nl.gallafen.train.device;

import nl.gallafen.train.model.Quantity;
import nl.gallafen.ui.StatusColor;

/**
 * A measuring channel of a device: its number, the quantity it measures and the thresholds that
 * divide the range of its values, each part with the colour its values are shown in. Values below
 * the first threshold take the first colour, values from threshold i take colour i + 1.
 * Levels are reported in the unit of the quantity.
 */
public final class Channel {

	private final int number;
	private final Quantity quantity;
	private final float[] thresholds;
	private final StatusColor[] colors;

	private Channel(int number, Quantity quantity, float[] thresholds, StatusColor[] colors) {
		this.number = number;
		this.quantity = quantity;
		this.thresholds = thresholds.clone();
		this.colors = colors.clone();
	}

	public static Channel of(int number, Quantity quantity, float[] thresholds, StatusColor[] colors) {
		return new Channel(number, quantity, thresholds, colors);
	}

	public int getNumber() {
		return number;
	}

	public Quantity getQuantity() {
		return quantity;
	}

	public String getLabel() {
		return quantity.getLabel();
	}

	public String getUnit() {
		return quantity.getUnit();
	}

	public float toDisplayValue(float level) {
		return level;
	}

	public int getThresholdCount() {
		return thresholds.length;
	}

	public float getThreshold(int index) {
		return thresholds[index];
	}

	public int getColorCount() {
		return colors.length;
	}

	public StatusColor getColor(int index) {
		return colors[index];
	}

	/**
	 * The lowest value of the range: zero.
	 */
	public float getMinimum() {
		return 0;
	}

	/**
	 * The highest value of the range: the last threshold.
	 */
	public float getMaximum() {
		return thresholds.length == 0 ? 0 : thresholds[thresholds.length - 1];
	}

	/**
	 * Appends the label and the formatted level, such as "Voltage 12.3 V".
	 */
	public void describe(StringBuilder buffer, int level) {
		buffer.append(getLabel()).append(' ').append(quantity.formatValue(toDisplayValue(level)));
	}
}
