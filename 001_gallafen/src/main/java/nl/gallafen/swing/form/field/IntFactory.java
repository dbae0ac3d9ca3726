package nl.gallafen.swing.form.field;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.field.FieldBase;

/**
 * Field that edits an integer value with a spinner between a minimum and a maximum. The spinner
 * is made on first use, so subclasses may give their own through createSpinner and use their own
 * fields there.
 */
public class IntFactory extends FieldBase {

	private final SpinnerNumberModel model;
	private JSpinner spinner;

	public IntFactory(int value, int min, int max, int step) {
		super(Integer.valueOf(value));
		model = new SpinnerNumberModel(value, min, max, step);
		model.addChangeListener(e -> fireChange());
	}

	/**
	 * @return a new spinner over the given model; subclasses set their own formatter here
	 */
	protected JSpinner createSpinner(SpinnerModel model) {
		return new JSpinner(model);
	}

	private JSpinner getSpinner() {
		if (spinner == null) {
			spinner = createSpinner(model);
			spinner.addFocusListener(focusListener);
		}
		return spinner;
	}

	/**
	 * @return the value of the spinner, or null when it holds none
	 */
	public Integer getStoredValue() {
		Object value = model.getValue();
		return value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null;
	}

	/**
	 * Shows the given value; null shows the default value.
	 */
	public void setStoredValue(Integer value) {
		model.setValue(value != null ? value : getDefaultValue());
	}

	public void setMinimum(int minimum) {
		model.setMinimum(Integer.valueOf(minimum));
	}

	public void setMaximum(int maximum) {
		model.setMaximum(Integer.valueOf(maximum));
	}

	@Override
	protected Object getValue() {
		return getStoredValue();
	}

	@Override
	protected void setValue(Object value) {
		setStoredValue(value instanceof Number ? Integer.valueOf(((Number) value).intValue()) : null);
	}

	@Override
	public JComponent getComponent() {
		return getSpinner();
	}

	@Override
	public void setEditable(boolean editable) {
		JComponent editor = getSpinner().getEditor();
		if (editor instanceof JSpinner.DefaultEditor) {
			((JSpinner.DefaultEditor) editor).getTextField().setEditable(editable);
		}
	}

	@Override
	public void setFont(Font font) {
		getSpinner().setFont(font);
	}

	@Override
	public boolean isEnabled() {
		return getSpinner().isEnabled();
	}

	@Override
	public void setEnabled(boolean enabled) {
		getSpinner().setEnabled(enabled);
	}

	@Override
	public boolean isVisible() {
		return getSpinner().isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		getSpinner().setVisible(visible);
	}
}
