package nl.gallafen.swing.widgets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.util.Messages;

/**
 * A check box, with its caption either beside it as a label of its own or as the text of the
 * box.
 */
public final class CheckControl {

	private final JLabel label;
	private final JCheckBox box;

	/**
	 * A check box with its caption as a label of its own.
	 *
	 * @param key message key of the caption
	 * @param checked first state
	 */
	public static CheckControl create(String key, boolean checked) {
		return new CheckControl(new JLabel(Messages.get(key)), new JCheckBox(), checked);
	}

	/**
	 * A check box that carries its caption as its text; its label is empty.
	 *
	 * @param checked first state
	 * @param text caption
	 */
	public static CheckControl createLabeled(boolean checked, String text) {
		return new CheckControl(new JLabel(), new JCheckBox(text), checked);
	}

	private CheckControl(JLabel label, JCheckBox box, boolean checked) {
		this.label = label;
		this.box = box;
		box.setSelected(checked);
	}

	/**
	 * The listener hears of every change of the state.
	 */
	public void addListener(final ChangeListener listener) {
		box.addItemListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public JComponent getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return box;
	}

	public boolean isChecked() {
		return box.isSelected();
	}

	public void setChecked(boolean checked) {
		box.setSelected(checked);
	}

	public boolean isEnabled() {
		return box.isEnabled();
	}

	public void setEnabled(boolean enabled) {
		label.setEnabled(enabled);
		box.setEnabled(enabled);
	}

	public void setVisible(boolean visible) {
		label.setVisible(visible);
		box.setVisible(visible);
	}
}
