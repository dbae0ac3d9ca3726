package nl.gallafen.swing.field;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a time within a range, in the unit it is made with; the unit symbol is
 * shown after the caption.
 */
public final class TimeField {

	/**
	 * Told when the time of the field changes.
	 */
	@FunctionalInterface
	public interface Listener {
		void valueChanged(TimeField field, float oldValue, float newValue);
	}

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner field;
	private final TimeUnit2 unit;
	private final List<Listener> listeners = new ArrayList<>();
	private float value;

	/**
	 * @param key message key of the caption
	 * @param min the lowest time
	 * @param max the highest time
	 * @param step the step of the spinner buttons
	 * @param value the time the field starts with
	 * @param unit the unit of the times
	 */
	public TimeField(String key, float min, float max, float step, float value, TimeUnit2 unit) {
		this.unit = unit;
		this.label = new JLabel(Messages.get(key) + " (" + unit.getLabel() + ")");
		this.model = new SpinnerNumberModel(Float.valueOf(value), Float.valueOf(min), Float.valueOf(max),
				Float.valueOf(step));
		this.field = new JSpinner(model);
		this.value = value;
		this.field.addChangeListener(event -> {
			final float oldValue = this.value;
			this.value = model.getNumber().floatValue();
			if (oldValue != this.value) {
				for (Listener listener : new ArrayList<>(listeners)) {
					listener.valueChanged(this, oldValue, this.value);
				}
			}
		});
	}

	public void addValueListener(Listener listener) {
		listeners.add(listener);
	}

	public TimeUnit2 getUnit() {
		return unit;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		model.setValue(Float.valueOf(value));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return field;
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return field.isEnabled();
	}

	public void setEditable(boolean editable) {
		((JSpinner.DefaultEditor) field.getEditor()).getTextField().setEditable(editable);
	}
}
