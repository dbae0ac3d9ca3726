package nl.gallafen.train.swing.editor3;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;

import nl.gallafen.util.ImmutableList;

/**
 * Caption and drop-down of the options that the controller offers for the input device of a
 * feedback; the default option is chosen while no other one is.
 */
final class FeedbackOptionSelector {

	private final JLabel label = new JLabel();
	private final JComboBox combo = new JComboBox();
	private Object defaultOption;

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return combo;
	}

	public void setTitle(String title) {
		label.setText(title);
	}

	/**
	 * Shows the given options and chooses the given one of them.
	 */
	public void setOptions(ImmutableList options, Object selected) {
		DefaultComboBoxModel model = new DefaultComboBoxModel();
		for (Object option : options) {
			model.addElement(option);
		}
		combo.setModel(model);
		combo.setSelectedItem(selected != null ? selected : defaultOption);
	}

	/**
	 * Sets the option chosen while no other one is, and chooses it when nothing is chosen.
	 */
	public void setDefault(Object option) {
		defaultOption = option;
		if (combo.getSelectedItem() == null) {
			combo.setSelectedItem(option);
		}
	}

	public Object getSelected() {
		return combo.getSelectedItem();
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		combo.setEnabled(enabled);
	}
}
