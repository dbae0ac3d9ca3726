package nl.gallafen.swing.input;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import nl.gallafen.swing.style.text.TextStyle;
import nl.gallafen.util.Messages;

/**
 * Check box and spinner for a whole number within a range: the number counts only while the box
 * is ticked, and can only be edited then. Reset clears the box and sets the starting value again.
 */
public final class CheckedIntInput {

	private final JCheckBox check;
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final int defaultValue;
	private boolean enabled = true;

	public static CheckedIntInput create(String key, int min, int max, int step, int value) {
		return new CheckedIntInput(key, min, max, step, value);
	}

	private CheckedIntInput(String key, int min, int max, int step, int value) {
		this.check = new JCheckBox(key != null ? Messages.get(key) : "");
		this.model = new SpinnerNumberModel(value, min, max, step);
		this.spinner = new JSpinner(model);
		this.defaultValue = value;
		// Ticking or clearing the box switches the spinner on or off.
		this.check.addItemListener(e -> updateSpinner());
		updateSpinner();
	}

	private void updateSpinner() {
		spinner.setEnabled(enabled && check.isSelected());
	}

	/**
	 * The check box, which carries the caption.
	 */
	public JComponent getLabel() {
		return check;
	}

	public JComponent getComponent() {
		return spinner;
	}

	public boolean isSelected() {
		return check.isSelected();
	}

	public void setSelected(boolean selected) {
		check.setSelected(selected);
		updateSpinner();
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	/**
	 * Shows the given number; the box is ticked for any number but 0.
	 */
	public void setValue(int value) {
		model.setValue(Integer.valueOf(value));
		setSelected(value != 0);
	}

	public void reset() {
		model.setValue(Integer.valueOf(defaultValue));
		setSelected(false);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		check.setEnabled(enabled);
		updateSpinner();
	}

	public void setVisible(boolean visible) {
		check.setVisible(visible);
		spinner.setVisible(visible);
	}

	public void setStyle(TextStyle style) {
		style.applyTo(check);
		style.applyTo(spinner);
	}
}
