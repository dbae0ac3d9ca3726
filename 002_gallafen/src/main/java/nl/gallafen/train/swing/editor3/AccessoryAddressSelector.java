package nl.gallafen.train.swing.editor3;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.train.util.Grouping;
import nl.gallafen.util.ImmutableList;

/**
 * Offers the addresses an interface gives for the decoders of an accessory type; it is shown only
 * while the interface gives such addresses.
 */
final class AccessoryAddressSelector {

	private final JLabel label = new JLabel(AddressedEditorPanel.ADDRESS_TITLE);
	private final JComboBox comboBox = new JComboBox();
	private Grouping addressMode = Grouping.NORMAL;

	/** Sets the grouping the addresses are shown in. */
	public void setAddressMode(Grouping addressMode) {
		this.addressMode = addressMode;
	}

	public Grouping getAddressMode() {
		return addressMode;
	}

	/** Fills the selector with the given addresses and selects the default one. */
	public void setAddresses(ImmutableList addresses, int defaultAddress) {
		final DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Object address : addresses) {
			model.addElement(address);
		}
		model.setSelectedItem(Integer.valueOf(defaultAddress));
		comboBox.setModel(model);
	}

	/** Shows or hides the selector. */
	public void setAvailable(boolean available) {
		label.setVisible(available);
		comboBox.setVisible(available);
		comboBox.setEnabled(available);
	}

	public Object getSelectedAddress() {
		return comboBox.getSelectedItem();
	}

	public JComponent getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return comboBox;
	}
}
