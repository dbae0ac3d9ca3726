package nl.gallafen.train.swing.control.combo;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a signal.
 */
public final class SignalCombo extends ChoiceField {

	/** The setting the signals are chosen under. */
	private final Object setting;

	public static SignalCombo create(String label, Object setting) {
		return new SignalCombo(label, setting);
	}

	/*
	 * constructor
	 */
	private SignalCombo(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the signals of the list.
	 */
	public void setList(ListModel signals) {
		setModel(signals);
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}
}
