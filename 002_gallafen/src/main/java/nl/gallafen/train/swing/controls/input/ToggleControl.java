package nl.gallafen.train.swing.controls.input;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.util.Messages;

/**
 * A check box on a form that chooses between the two outputs of an accessory: checked is the
 * green output, unchecked the red one. While it is not active it is hidden and holds no choice.
 */
public final class ToggleControl {

	private final JLabel label;
	private final JCheckBox checkBox = new JCheckBox();
	private final boolean defaultValue;
	private boolean active = true;

	/**
	 * @param key the message key of the caption
	 * @param defaultValue whether the box is checked at first and after a reset
	 */
	public ToggleControl(String key, boolean defaultValue) {
		this.label = new JLabel(Messages.get(key));
		this.defaultValue = defaultValue;
		checkBox.setSelected(defaultValue);
	}

	public void addListener(ChangeListener listener) {
		checkBox.addItemListener(event -> listener.stateChanged(new ChangeEvent(checkBox)));
	}

	public JComponent getComponent() {
		return checkBox;
	}

	public JLabel getLabelComponent() {
		return label;
	}

	public void setActive(boolean active) {
		this.active = active;
		checkBox.setVisible(active);
		label.setVisible(active);
	}

	public void setEditable(boolean editable) {
		checkBox.setEnabled(editable);
	}

	public void resetToDefault() {
		checkBox.setSelected(defaultValue);
	}

	/**
	 * @return whether the control holds a choice: only while it is active
	 */
	public boolean hasSelection() {
		return active;
	}

	public AccessoryColor getValue() {
		return checkBox.isSelected() ? AccessoryColor.GREEN : AccessoryColor.RED;
	}

	/**
	 * Checks the box for the green output and clears it for any other.
	 */
	public void setValue(AccessoryColor value) {
		checkBox.setSelected(value == AccessoryColor.GREEN);
	}
}
