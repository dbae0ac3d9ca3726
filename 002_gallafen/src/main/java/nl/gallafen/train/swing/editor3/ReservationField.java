/*
 * Offers every WaitReservation constant in a choice list and reads or sets the chosen one as that
 * type.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.WaitReservation;

/**
 * List selector for reservations.
 * 
 *
 */
public final class ReservationField
extends ChoiceField {
	/**
	 * Create editor.
	 * 
	 * @param label translation key
	 */
	public ReservationField(final String label) {
		super(label);
		setItems(WaitReservation.values());
	}

	public WaitReservation getSelectedValue() {
		// The cast holds while the items are the WaitReservation values set in the constructor.
		return (WaitReservation) getSelected();
	}

	public void setSelectedValue(WaitReservation value) {
		setSelected(value);
	}
}
