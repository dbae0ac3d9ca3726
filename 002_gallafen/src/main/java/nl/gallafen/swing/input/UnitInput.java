package nl.gallafen.swing.input;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.units.TimeUnitSetting;

/**
 * Caption and spinner for a duration within a range, given and read in the stored unit of the
 * setting and shown in its shown unit; the value listeners hear of each change of the value.
 */
public final class UnitInput {

	private final DurationInput input;

	public UnitInput(String key, float min, float max, float step, float value, TimeUnitSetting unit) {
		this.input = new DurationInput(key, min, max, step, value, unit);
	}

	public JLabel getLabel() {
		return input.getLabel();
	}

	public JComponent getField() {
		return input.getComponent();
	}

	/**
	 * The listener is told the value before and after each change; no field is given to it.
	 */
	public void addValueListener(ValueListener listener) {
		final float[] last = { input.getValue() };
		((JSpinner) input.getComponent()).addChangeListener(event -> {
			final float oldValue = last[0];
			last[0] = input.getValue();
			listener.valueChanged(null, oldValue, last[0]);
		});
	}

	public float getValue() {
		return input.getValue();
	}

	public void setValue(float value) {
		input.setValue(value);
	}

	public void reset() {
		input.reset();
	}

	public void setEditable(boolean editable) {
		input.setEnabled(editable);
	}
}
