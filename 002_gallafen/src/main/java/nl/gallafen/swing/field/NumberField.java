package nl.gallafen.swing.field;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a length in the length unit of the program, from a lowest value up to a
 * highest one.
 */
public final class NumberField {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final EnumFormatter units;

	/**
	 * @param key   the key of the caption
	 * @param value the value the field starts with
	 * @param max   the highest value
	 * @param step  the step of the spinner
	 * @param min   the lowest value
	 * @param units the length unit the value is shown in
	 */
	public static NumberField create(String key, float value, float max, float step, float min, EnumFormatter units) {
		return new NumberField(key, value, max, step, min, units);
	}

	private NumberField(String key, float value, float max, float step, float min, EnumFormatter units) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(Double.valueOf(value), Double.valueOf(min), Double.valueOf(max),
				Double.valueOf(step));
		this.input = new JSpinner(model);
		this.units = units;
	}

	/**
	 * @return the caption of the field
	 */
	public JLabel getField() {
		return caption;
	}

	/**
	 * @return the spinner that holds the value
	 */
	public JSpinner getUnit() {
		return input;
	}

	public EnumFormatter getUnits() {
		return units;
	}

	public float getValue() {
		return model.getNumber().floatValue();
	}

	public void setValue(float value) {
		model.setValue(Double.valueOf(value));
	}

	public void setEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}
}
