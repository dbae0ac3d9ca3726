package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.ReservationState;

/**
 * Combo box for reservation states
 * 
 */
public final class ReservationStateModel extends ChoiceField {

	/*
	 * create model with all states
	 */
	public static ReservationStateModel create(String label) {
		// Lists all six states in their lifecycle order, from reserve to release.
		return new ReservationStateModel(label, false, new ReservationState[] {
				ReservationState.RESERVE,
				ReservationState.ENTER,
				ReservationState.WAIT,
				ReservationState.READY,
				ReservationState.LEAVE,
				ReservationState.RELEASE
		});
	}
	
	/*
	 * create model with given states
	 */
	public static ReservationStateModel create(String label, ReservationState... states) {
		return new ReservationStateModel(label, false, states);
	}

	/*
	 * constructor
	 */
	private ReservationStateModel(String label, boolean showAll, ReservationState... states) {
		super(label, showAll ? ReservationState.ENTER : null);

		setItems(states);
	}
}
