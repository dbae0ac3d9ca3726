package nl.gallafen.train.swing.input.accessory;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.ChannelMode;
import nl.gallafen.util.Messages;

/**
 * Caption and drop-down list for choosing how the address of an accessory is made up: no
 * address, half an address, one, two, a range of them and more.
 */
public final class ChannelModeSelector {

	private final JLabel label;
	private final JComboBox<ChannelMode> input = new JComboBox<>(ChannelMode.values());

	/**
	 * @param key the message key of the caption
	 */
	public ChannelModeSelector(String key) {
		label = new JLabel(Messages.get(key));
		label.setLabelFor(input);
	}

	public void addChangeListener(final ChangeListener listener) {
		input.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	/**
	 * @return the chosen {@link ChannelMode}
	 */
	public Object getSelected() {
		return input.getSelectedItem();
	}

	public void setSelected(ChannelMode mode) {
		input.setSelectedItem(mode);
	}

	/**
	 * Shows the given text as the caption.
	 */
	public void setTitle(String title) {
		label.setText(title);
	}

	public void setEditable(boolean editable) {
		input.setEnabled(editable);
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return input;
	}
}
