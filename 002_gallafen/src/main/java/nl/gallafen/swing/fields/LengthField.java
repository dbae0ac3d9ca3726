package nl.gallafen.swing.fields;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.format.EnumFormatter;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a length within a range, in the length unit of the program; reset sets
 * the default value again. A field that is not active keeps its value but is shown disabled.
 */
public final class LengthField {

	private final JLabel caption;
	private final SpinnerNumberModel model;
	private final JSpinner input;
	private final EnumFormatter units;
	private final float defaultValue;
	private boolean active = true;
	private boolean editable = true;

	public static LengthField create(String key, float min, float max, float step, float value, EnumFormatter units) {
		return new LengthField(key, min, max, step, value, units);
	}

	private LengthField(String key, float min, float max, float step, float value, EnumFormatter units) {
		this.caption = new JLabel(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(Double.valueOf(value), Double.valueOf(min), Double.valueOf(max),
				Double.valueOf(step));
		this.input = new JSpinner(model);
		this.units = units;
		this.defaultValue = value;
	}

	/**
	 * @return the length unit the field is shown in
	 */
	public EnumFormatter getUnits() {
		return units;
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
	}

	public float getValue() {
		return model.getNumber().floatValue();
	}

	/**
	 * The listener hears the old and the new length on every change; the field is no component
	 * factory, so none is passed.
	 */
	public void addValueListener(ValueListener listener) {
		float[] last = { getValue() };
		input.addChangeListener(e -> {
			float old = last[0];
			last[0] = getValue();
			listener.valueChanged(null, old, last[0]);
		});
	}

	public void setValue(float value) {
		model.setValue(Double.valueOf(value));
	}

	public void reset() {
		setValue(defaultValue);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		caption.setEnabled(active);
		input.setEnabled(active && editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		input.setEnabled(editable && active);
	}
}
