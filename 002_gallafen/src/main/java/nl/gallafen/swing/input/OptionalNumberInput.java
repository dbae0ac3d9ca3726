package nl.gallafen.swing.input;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.validation.ValidationContext;

/**
 * A number input that may be left at its default. While it is, the spinner shows the default
 * value and getValue gives the unset value; editing the spinner or setting any other value makes
 * the value its own, and setting the unset value or a reset goes back to the default.
 */
public class OptionalNumberInput extends NumberInput {

	private final float unsetValue;
	private final List<ChangeListener> changeListeners = new ArrayList<>();
	private boolean defaultMode = true;
	private boolean updating;

	protected OptionalNumberInput(String key, float min, float max, float step, float value, ValidationContext context,
			float unsetValue) {
		super(key, min, max, step, value, context);
		this.unsetValue = unsetValue;
		addValueListener((source, oldValue, newValue) -> onValueChanged());
	}

	public static OptionalNumberInput create(String key, int min, int max, int step, float value,
			ValidationContext context, float unsetValue) {
		return new OptionalNumberInput(key, min, max, step, value, context, unsetValue);
	}

	private void onValueChanged() {
		if (!updating) {
			defaultMode = false;
		}
		fireStateChanged();
	}

	private void fireStateChanged() {
		final ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<>(changeListeners)) {
			listener.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		changeListeners.add(listener);
	}

	public void removeChangeListener(ChangeListener listener) {
		changeListeners.remove(listener);
	}

	/**
	 * @return true while the input is left at its default value
	 */
	public boolean isDefault() {
		return defaultMode;
	}

	private void showValue(float value) {
		updating = true;
		try {
			super.setValue(value);
		} finally {
			updating = false;
		}
	}

	@Override
	public void setDefaultValue(float value) {
		super.setDefaultValue(value);
		if (defaultMode) {
			showValue(value);
		}
	}

	@Override
	public float getValue() {
		return defaultMode ? unsetValue : super.getValue();
	}

	@Override
	public void setValue(float value) {
		final boolean wasDefault = defaultMode;
		final float shown = super.getValue();
		if (Float.compare(value, unsetValue) == 0) {
			defaultMode = true;
			showValue(getDefaultValue());
		} else {
			super.setValue(value);
			defaultMode = false;
		}
		if (wasDefault != defaultMode && Float.compare(shown, super.getValue()) == 0) {
			fireStateChanged();
		}
	}

	@Override
	public void reset() {
		defaultMode = true;
		showValue(getDefaultValue());
		fireStateChanged();
	}
}
