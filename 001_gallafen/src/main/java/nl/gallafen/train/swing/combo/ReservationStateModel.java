/*
 * Combo of group reservation states: the one-argument factory lists all six, from RESERVE to
 * RELEASE, and the varargs factory takes the caller's subset in the caller's order.
 */
package nl.gallafen.train.swing.combo;

import nl.gallafen.swing.input.ChoiceField;
import nl.gallafen.train.model.GroupState;

/**
 * Combo box for reservation states
 * 
 */
public final class ReservationStateModel extends ChoiceField {

	/*
	 * create model with all states
	 */
	public static ReservationStateModel create(String label) {
		return new ReservationStateModel(label, false, new GroupState[] {
				GroupState.RESERVE,
				GroupState.ENTER,
				GroupState.WAIT,
				GroupState.READY,
				GroupState.LEAVE,
				GroupState.RELEASE
		});
	}
	
	/*
	 * create model with given states
	 */
	public static ReservationStateModel create(String label, GroupState... states) {
		return new ReservationStateModel(label, false, states);
	}

	/*
	 * constructor
	 */
	private ReservationStateModel(String label, boolean showAll, GroupState... states) {
		// Both factories pass false for showAll, so the second argument here is null; ENTER would
		// be passed only if showAll were true.
		super(label, showAll ? GroupState.ENTER : null);

		setItems(states);
	}
}
