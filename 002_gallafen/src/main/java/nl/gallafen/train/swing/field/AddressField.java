package nl.gallafen.train.swing.field;

import java.awt.FlowLayout;
import java.util.function.BiConsumer;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;

import nl.gallafen.swing.event.DocumentChangeAdapter;
import nl.gallafen.train.model.Address;
import nl.gallafen.util.Messages;

/**
 * Caption and input for the address of an item on its interface. While the interface is online,
 * the action button switches the node at the address on and off, and the address of a node that
 * reports itself is shown as detected.
 */
public final class AddressField {

	private final JLabel label = new JLabel(Messages.get("interface.address"));
	private final JTextField input = new JTextField(6);
	private final JLabel actionLabel = new JLabel(Messages.get("interface.node"));
	private final JToggleButton switchButton = new JToggleButton(Messages.get("interface.switch"));
	private final JLabel detectedLabel = new JLabel();
	private final JPanel actionPanel = new JPanel(new FlowLayout(FlowLayout.LEADING, 0, 0));
	private final BiConsumer<Address, Boolean> switcher;
	private boolean enabled = true;
	private boolean online;

	/**
	 * @param noneKey message key of the text shown while the field has no address
	 * @param switcher switches the node at an address on or off
	 */
	public AddressField(String noneKey, BiConsumer<Address, Boolean> switcher) {
		this.switcher = switcher;
		label.setLabelFor(input);
		input.setToolTipText(Messages.get(noneKey));
		switchButton.addActionListener(event -> {
			if (hasValue()) {
				this.switcher.accept(getAddress(), Boolean.valueOf(switchButton.isSelected()));
			}
		});
		actionPanel.add(switchButton);
		actionPanel.add(detectedLabel);
		updateSwitch();
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}

	public JLabel getActionLabel() {
		return actionLabel;
	}

	public JComponent getActionComponent() {
		return actionPanel;
	}

	/**
	 * Whether the input holds an address number greater than 0.
	 */
	public boolean hasValue() {
		return getNumber() > 0;
	}

	private int getNumber() {
		try {
			return Integer.parseInt(input.getText().trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The address in the input; without a value this is the address 0.
	 */
	public Address getAddress() {
		return Address.of(getNumber());
	}

	/**
	 * Shows the address; null or an address without a number empties the input.
	 */
	public void setAddress(Address address) {
		input.setText(address != null && address.getNumber() > 0 ? Integer.toString(address.getNumber()) : "");
	}

	public void reset() {
		input.setText("");
		detectedLabel.setText("");
		switchButton.setSelected(false);
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		label.setEnabled(enabled);
		input.setEnabled(enabled);
		updateSwitch();
	}

	/**
	 * Nodes can only be switched while the interface is online.
	 */
	public void setOnline(boolean online) {
		this.online = online;
		if (!online) {
			detectedLabel.setText("");
		}
		updateSwitch();
	}

	private void updateSwitch() {
		actionLabel.setEnabled(enabled && online);
		switchButton.setEnabled(enabled && online);
	}

	/**
	 * Shows the address of a node that reported itself on the interface.
	 */
	public void showDetected(Address address) {
		detectedLabel.setText(" " + Messages.get("interface.node.detected", Integer.valueOf(address.getNumber())));
	}

	/**
	 * The listener hears of every edit of the address.
	 */
	public void addChangeListener(final ChangeListener listener) {
		input.getDocument().addDocumentListener(new DocumentChangeAdapter() {
			@Override
			protected void documentChanged(DocumentEvent event) {
				listener.stateChanged(new ChangeEvent(AddressField.this));
			}
		});
	}
}
