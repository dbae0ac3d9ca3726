package nl.gallafen.train.swing.editor3;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a percentage within a range.
 */
public final class PercentField {

	/**
	 * Told when the percentage of the field changes.
	 */
	@FunctionalInterface
	public interface Listener {
		void valueChanged(PercentField field, int oldValue, int newValue);
	}

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner field;
	private final List<Listener> listeners = new ArrayList<>();
	private int value;

	/**
	 * @param key message key of the caption
	 * @param min the lowest percentage
	 * @param max the highest percentage
	 * @param step the step of the spinner buttons
	 * @param value the percentage the field starts with
	 */
	public PercentField(final String key, final int min, final int max, final int step, final int value) {
		this.label = new JLabel(Messages.get(key) + " (%)");
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.field = new JSpinner(model);
		this.value = value;
		this.field.addChangeListener(event -> {
			final int oldValue = this.value;
			this.value = model.getNumber().intValue();
			if (oldValue != this.value) {
				for (final Listener listener : new ArrayList<>(listeners)) {
					listener.valueChanged(this, oldValue, this.value);
				}
			}
		});
	}

	public void addValueListener(final Listener listener) {
		listeners.add(listener);
	}

	public int getValue() {
		return value;
	}

	public void setValue(final int value) {
		model.setValue(value);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return field;
	}

	public void setEnabled(final boolean enabled) {
		label.setEnabled(enabled);
		field.setEnabled(enabled);
	}

	public boolean isEnabled() {
		return field.isEnabled();
	}

	public void setEditable(final boolean editable) {
		((JSpinner.DefaultEditor) field.getEditor()).getTextField().setEditable(editable);
	}
}
