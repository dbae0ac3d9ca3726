package nl.gallafen.train.swing.controls;

import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing the protocol an accessory is switched with, among the
 * protocols its device offers.
 */
public final class ProtocolField {

	private final JLabel label;
	private final DefaultComboBoxModel model = new DefaultComboBoxModel();
	private final JComboBox input;
	private boolean enabled = true;
	private boolean editable = true;

	public ProtocolField() {
		this("interface.accessory.protocol");
	}

	/**
	 * @param key the message key of the caption
	 */
	public ProtocolField(String key) {
		label = new JLabel(Messages.get(key));
		input = new JComboBox(model);
		label.setLabelFor(input);
	}

	/**
	 * The listener hears of every change of the chosen protocol.
	 */
	public void addChangeListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	/**
	 * Offers the given protocols; the current one stays chosen when it is among them.
	 */
	public void setItems(Set protocols, Object current) {
		model.removeAllElements();
		for (Object protocol : protocols) {
			model.addElement(protocol);
		}
		if (current != null && protocols.contains(current)) {
			model.setSelectedItem(current);
		}
	}

	public Object getSelectedItem() {
		return model.getSelectedItem();
	}

	public void setSelectedItem(Object protocol) {
		model.setSelectedItem(protocol);
	}

	/**
	 * Chooses the first protocol offered again.
	 */
	public void reset() {
		if (model.getSize() > 0) {
			model.setSelectedItem(model.getElementAt(0));
		}
	}

	public boolean isEnabled() {
		return input.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		input.setEnabled(enabled && editable);
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
		input.setEnabled(editable && enabled);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		input.setVisible(visible);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}
}
