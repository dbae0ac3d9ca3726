package nl.gallafen.train.swing.control.combo;

import javax.swing.ListModel;
import javax.swing.event.ChangeListener;

import nl.gallafen.swing.input.ChoiceField;

/**
 * Combo box for choosing a relay.
 */
public final class RelayCombo extends ChoiceField {

	/** The setting the relays are chosen under. */
	private final Object setting;

	public static RelayCombo create(String label, Object setting) {
		return new RelayCombo(label, setting);
	}

	/*
	 * constructor
	 */
	private RelayCombo(String label, Object setting) {
		super(label);

		this.setting = setting;
	}

	/**
	 * Shows the relays of the list.
	 */
	public void setList(ListModel relays) {
		setModel(relays);
	}

	public void setChangeListener(ChangeListener listener) {
		addChangeListener(listener);
	}
}
