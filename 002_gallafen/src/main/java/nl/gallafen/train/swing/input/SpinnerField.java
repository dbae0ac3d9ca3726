package nl.gallafen.train.swing.input;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.train.swing.format.NumberFormatter;
import nl.gallafen.util.Messages;

/**
 * Caption and spinner for a whole number within a range, shown with the given formatter; reset
 * sets the value it was made with again. A field that is not active is hidden.
 */
public final class SpinnerField {

	/**
	 * Listener for the value of a spinner field.
	 */
	@FunctionalInterface
	public interface Listener {

		void valueChanged(SpinnerField field, int oldValue, int newValue);
	}

	private final JLabel label = new JLabel();
	private final SpinnerNumberModel model;
	private final JSpinner spinner;
	private final int defaultValue;
	private int value;
	private boolean active = true;

	public SpinnerField(int min, int max, int value, NumberFormatter formatter) {
		this.model = new SpinnerNumberModel(value, min, max, 1);
		this.spinner = new JSpinner(model);
		this.defaultValue = value;
		this.value = value;
		if (formatter != null) {
			getTextField().setFormatterFactory(new DefaultFormatterFactory(formatter));
		}
	}

	/**
	 * A field with the caption of the given message key, its value shown with the given
	 * formatter.
	 */
	public SpinnerField(String key, int min, int max, int value, DefaultFormatter formatter) {
		this(min, max, value, null);
		label.setText(Messages.get(key));
		if (formatter != null) {
			getTextField().setFormatterFactory(new DefaultFormatterFactory(formatter));
		}
	}

	private JFormattedTextField getTextField() {
		return ((JSpinner.DefaultEditor) spinner.getEditor()).getTextField();
	}

	/**
	 * The listener hears the old and the new value on every change.
	 */
	public void addChangeListener(final Listener listener) {
		final int[] previous = { getValue() };
		spinner.addChangeListener(event -> {
			int oldValue = previous[0];
			previous[0] = getValue();
			value = previous[0];
			listener.valueChanged(this, oldValue, previous[0]);
		});
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return spinner;
	}

	public int getValue() {
		return model.getNumber().intValue();
	}

	public void setValue(int value) {
		model.setValue(value);
	}

	public void reset() {
		setValue(defaultValue);
	}

	public void setEditable(boolean editable) {
		spinner.setEnabled(editable);
	}

	/**
	 * Whether the input of the field has the keyboard focus.
	 */
	public boolean isSelected() {
		return getTextField().isFocusOwner();
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		spinner.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		spinner.setVisible(visible);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		label.setVisible(active);
		spinner.setVisible(active);
	}
}
