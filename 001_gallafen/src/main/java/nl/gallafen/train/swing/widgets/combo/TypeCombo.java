package nl.gallafen.train.swing.widgets.combo;

import javax.swing.JComponent;

import nl.gallafen.train.swing.combo.BaseComboModel;
import nl.gallafen.train.swing.listener.model.ListSelection;
import nl.gallafen.train.swing.settings.Panel;

/**
 * Combo box for choosing a signal of a given type from a list of signals. It can't be changed
 * while the view settings say the editors' lists are read only.
 */
public final class TypeCombo extends BaseComboModel {

	public static TypeCombo create(String label, Panel settings) {
		TypeCombo combo = new TypeCombo(label);
		if (settings != null && settings.isReadOnly()) {
			combo.setEditable(false);
		}
		return combo;
	}

	private TypeCombo(String label) {
		super(label);
	}

	/** @return the input component of the combo. */
	public JComponent getField() {
		return getInputComponent();
	}

	/** Shows the signals of the given list. */
	public void setType(ListSelection signals) {
		setModel(signals);
	}

	/** Clears the chosen signal. */
	public void reset() {
		clearSelection();
	}

	public Object getSignal() {
		return getSelected();
	}

	public void setSignal(Object signal) {
		setSelected(signal);
	}
}
