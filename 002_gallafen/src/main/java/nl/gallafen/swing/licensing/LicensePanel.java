package nl.gallafen.swing.licensing;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import nl.gallafen.util.Messages;

/**
 * Form in which the user enters the user id and key of a licence. It only reads what is typed;
 * the licence manager checks it.
 */
public final class LicensePanel {

	private final JPanel panel = new JPanel(new GridBagLayout());
	private final JTextField userField = new JTextField(30);
	private final JTextField keyField = new JTextField(30);

	public LicensePanel() {
		addRow(0, Messages.get("license.id"), userField);
		addRow(1, Messages.get("license.key"), keyField);
		// The dialog is sized to this panel's preferred size, so it leaves room for the title bar
		// and the buttons below the fields.
		Dimension size = panel.getPreferredSize();
		panel.setPreferredSize(new Dimension(size.width + 40, size.height + 100));
	}

	private void addRow(int row, String label, JComponent field) {
		GridBagConstraints c = new GridBagConstraints();
		c.insets = new Insets(4, 4, 4, 4);
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(label), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
	}

	public JComponent getComponent() {
		return panel;
	}

	/**
	 * The user id as typed, without surrounding blanks.
	 */
	public String getUserId() {
		return userField.getText().trim();
	}

	/**
	 * The key as typed, without surrounding blanks.
	 */
	public String getKey() {
		return keyField.getText().trim();
	}
}
