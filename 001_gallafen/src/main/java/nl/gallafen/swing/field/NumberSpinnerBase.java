package nl.gallafen.swing.field;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * Field that edits a number with a spinner between a minimum and a maximum. The spinner is made
 * on first use, so subclasses may give their own through createSpinner and use their own fields
 * there.
 */
public abstract class NumberSpinnerBase extends FieldBase {

	protected final SpinnerNumberModel model;
	private JSpinner spinner;

	protected NumberSpinnerBase(Number value, SpinnerNumberModel model) {
		super(value);
		this.model = model;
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
