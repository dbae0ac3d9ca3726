package nl.gallafen.swing.widgets;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * Label and drop-down list of a fixed set of options.
 */
public final class OptionList {

	private final JLabel label;
	private final JComboBox control;

	public OptionList(String key) {
		this.label = new JLabel(Messages.get(key));
		this.control = new JComboBox();
	}

	public void setOptions(Object[] options) {
		control.setModel(new DefaultComboBoxModel(options));
	}

	/**
	 * The listener hears of every change of the chosen option.
	 */
	public void addListener(final ChangeListener listener) {
		control.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getControl() {
		return control;
	}

	public void setEnabled(boolean enabled) {
		control.setEnabled(enabled);
	}

	/**
	 * @return the chosen option, or null when none is chosen
	 */
	public Object getValue() {
		return control.getSelectedItem();
	}

	public void setValue(Object option) {
		control.setSelectedItem(option);
	}
}
