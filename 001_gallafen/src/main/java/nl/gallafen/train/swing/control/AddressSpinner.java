package nl.gallafen.train.swing.control;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.text.DefaultFormatterFactory;

import nl.gallafen.swing.field.ValueListener;
import nl.gallafen.swing.input.IntField;
import nl.gallafen.swing.form.spinner.NumberSpinner;
import nl.gallafen.train.swing.format.AddressFormatter;

/**
 * Adapter for spinner with address formatter.
 *
 */
public final class AddressSpinner extends IntField {

	public AddressSpinner(int min, int max, int initial, AddressFormatter formatter) {
		this("interface.address", min, max, initial, new DefaultFormatterFactory(formatter));
	}

	public AddressSpinner(String labelKey, int min, int max, int initial, AddressFormatter formatter) {
		this(labelKey, min, max, initial, new DefaultFormatterFactory(formatter));
	}

	public AddressSpinner(String labelKey, int min, int max, int initial, DefaultFormatterFactory formatterFactory) {
		super(labelKey, new AddressSpinnerEditor(initial, min, max, 1, formatterFactory), initial);
		this.formatterFactory = formatterFactory;
	}

	public void setFormatter(AddressFormatter formatter) {
		// Changes the display only; call refreshValue to reformat the current value.
		this.formatterFactory.setDefaultFormatter(formatter);
	}

	/**
	 * Setting a different value and then restoring the original makes the spinner reformat its
	 * text. Setting the same value alone would trigger no change.
	 */
	public void refreshValue() {
		// Set another value and restore the current one so the editor formats it again.
		Number val = (Number) ((NumberSpinner) field).getValue();
		((NumberSpinner) field).setValue(zero);
		((NumberSpinner) field).setValue(val);
	}

	/**
	 * Adds a listener told of each change of the value: the same as
	 * {@link #addListener(ValueListener)}.
	 */
	public void addValueListener(ValueListener listener) {
		addListener(listener);
	}

	/**
	 * @return the spinner itself
	 */
	public JSpinner getSpinner() {
		return (JSpinner) field.getComponent();
	}

	/**
	 * @return the component the value is edited in, for placing it in a layout
	 */
	public JComponent getEditorComponent() {
		return getInputComponent();
	}

	private final DefaultFormatterFactory formatterFactory;
}
