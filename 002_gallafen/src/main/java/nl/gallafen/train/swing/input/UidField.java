package nl.gallafen.train.swing.input;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;

import nl.gallafen.train.model.Address2;
import nl.gallafen.util.Messages;

/**
 * Caption, text field and button for the unique address of a decoder, written in hexadecimal. The
 * button runs the given action, for instance to read the address from the device.
 */
public final class UidField {

	private final JLabel caption;
	private final JTextField input = new JTextField(10);
	private final JButton button = new JButton("...");

	/** The code of the kind of device the address belongs to. */
	private int deviceKind;

	public UidField(String key, Runnable onSelect) {
		this.caption = new JLabel(Messages.get(key));
		button.addActionListener(event -> onSelect.run());
	}

	public JLabel getLabel() {
		return caption;
	}

	public JComponent getComponent() {
		return input;
	}

	public JButton getButton() {
		return button;
	}

	public void clear() {
		input.setText("");
	}

	public void setEditable(boolean editable) {
		input.setEditable(editable);
	}

	public boolean hasValue() {
		return getValue().isSet();
	}

	/**
	 * @return the address in the field; {@link Address2#NULL} when the field is empty
	 */
	public Address2 getValue() {
		return Address2.parse(input.getText().trim());
	}

	/**
	 * Shows the given address; an unset address empties the field.
	 */
	public void setValue(Address2 value) {
		input.setText(value != null && value.isSet() ? value.toHexString() : "");
	}

	/**
	 * Shows an address that the device reported.
	 */
	public void applyValue(Address2 value) {
		setValue(value);
	}

	public void setAddressEnabled(boolean enabled) {
		input.setEnabled(enabled);
	}

	public void setEnabledState(boolean enabled) {
		input.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	public void setDeviceKind(int deviceKind) {
		this.deviceKind = deviceKind;
	}
}
