package nl.gallafen.swing.input;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;

import nl.gallafen.swing.field.ComponentFactory;
import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.validation.ValidationContext;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a number within a range; reset sets the starting value again. With a
 * validation context, the input reports whether its value lies within the range, and shows its
 * caption in red when it does not.
 */
public class NumberInput implements ComponentFactory {

	private final JLabel label;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final float min;
	private final float max;
	private final List<ValueListener> listeners = new ArrayList<>();
	private float defaultValue;
	private float value;

	public NumberInput(String key, int min, int max, int step, int value) {
		this(key, min, max, step, (float) value, null);
	}

	protected NumberInput(String key, float min, float max, float step, float value, ValidationContext context) {
		this.label = new JLabel(Messages.get(key));
		this.min = min;
		this.max = max;
		this.defaultValue = value;
		this.value = value;
		this.model = new SpinnerNumberModel((double) value, (double) min, (double) max, (double) step);
		this.spinner = new JSpinner(model);
		this.label.setLabelFor(spinner);
		this.model.addChangeListener(e -> onSpinnerChanged());
		if (context != null) {
			context.register(this::isInputValid);
		}
	}

	public static NumberInput create(String key, int min, int max, int step, float value, ValidationContext context) {
		return new NumberInput(key, min, max, step, value, context);
	}

	private void onSpinnerChanged() {
		final float oldValue = value;
		value = model.getNumber().floatValue();
		if (oldValue != value) {
			fireValueChanged(oldValue, value);
		}
	}

	protected void fireValueChanged(Object oldValue, Object newValue) {
		for (ValueListener listener : new ArrayList<>(listeners)) {
			listener.valueChanged(this, oldValue, newValue);
		}
	}

	/**
	 * @return true when the value lies within the range; the caption turns red when it does not
	 */
	public boolean isInputValid() {
		final boolean valid = value >= min && value <= max;
		label.setForeground(valid ? UIManager.getColor("Label.foreground") : Color.RED);
		return valid;
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getInputComponent() {
		return spinner;
	}

	public JComponent getField() {
		return spinner;
	}

	@Override
	public JComponent getComponent() {
		return spinner;
	}

	@Override
	public JComponent getFocusComponent() {
		return spinner;
	}

	@Override
	public int getSize() {
		return 1;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		model.setValue((double) value);
	}

	public float getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(float value) {
		this.defaultValue = value;
	}

	public void addValueListener(ValueListener listener) {
		listeners.add(listener);
	}

	@Override
	public void addListener(ValueListener listener) {
		addValueListener(listener);
	}

	@Override
	public void removeListener(ValueListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void reset() {
		setValue(defaultValue);
	}

	public void setEditable(boolean editable) {
		spinner.setEnabled(editable);
	}

	@Override
	public boolean isEnabled() {
		return spinner.isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	@Override
	public boolean isVisible() {
		return spinner.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		label.setVisible(visible);
		spinner.setVisible(visible);
	}
}
