package nl.gallafen.train.swing.selection;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import nl.gallafen.train.model.OperationalMode;
import nl.gallafen.util.Messages;

/**
 * Caption and choice of the operational mode. It may be disabled, or show a warning beside its
 * caption while it stays enabled.
 */
public final class OperationalModeSelector {

	private final JLabel label;
	private final JComboBox<OperationalMode> field;

	public OperationalModeSelector(String key) {
		this.label = new JLabel(Messages.get(key));
		this.field = new JComboBox<>(OperationalMode.values());
	}

	public JLabel getLabel() {
		return label;
	}

	public JComponent getComponent() {
		return field;
	}

	public Object getSelected() {
		return field.getSelectedItem();
	}

	public void setSelected(Object mode) {
		field.setSelectedItem(mode);
	}

	/**
	 * @return whether the mode is one of the choices
	 */
	public boolean isSupported(OperationalMode mode) {
		for (int i = 0; i < field.getItemCount(); i++) {
			if (field.getItemAt(i) == mode) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The listener hears of every change of the selected mode.
	 */
	public void addChangeListener(final ChangeListener listener) {
		field.addActionListener(event -> listener.stateChanged(new ChangeEvent(this)));
	}

	public void enable() {
		label.setIcon(null);
		label.setEnabled(true);
		field.setEnabled(true);
	}

	public void disable() {
		label.setIcon(null);
		label.setEnabled(false);
		field.setEnabled(false);
	}

	/**
	 * Enables the choice and shows the warning icon beside its caption.
	 */
	public void showWarning() {
		enable();
		label.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
	}
}
