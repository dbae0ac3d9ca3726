package nl.gallafen.train.model;

import nl.gallafen.common.ImmutableList;

/**
 * The operator's actions on accessories from the switchboard, by mouse or by a mapped key. An
 * accessory held by a reservation is left as it is.
 */
public final class Operations {

	/**
	 * Switches a decoupler on while the button or key is held and off when it is let go: on
	 * decouples without delay, off returns it to NONE.
	 */
	public static void setAccessory(LayoutItem decoupler, boolean on) {
		if (!decoupler.getReservation().isReserved()) {
			decoupler.setRequestedState(on ? DecouplerState.DECOUPLE_NO_DELAY : DecouplerState.NONE);
		}
	}

	/**
	 * Switches a relay: on makes it active, off inactive.
	 */
	public static void setAccessory(TrackSection relay, boolean on) {
		if (!relay.getReservation().isReserved()) {
			relay.setRequestedState(on ? SignalState.ACTIVE : SignalState.INACTIVE);
		}
	}

	/**
	 * Sets a track route that is released, and releases one that is set.
	 */
	public static void toggleRoute(ActionSequence route) {
		route.setEnabled(!route.isEnabled());
	}

	/**
	 * Moves a turnout to another position whose transition is enabled, in the order of its
	 * transition table, backwards when not forward. A step goes to the neighbouring position.
	 * Otherwise, as a click on a three-way turnout does, a turnout out of STRAIGHT returns to
	 * STRAIGHT, and one in STRAIGHT (or without a STRAIGHT position) goes to the neighbouring
	 * position.
	 */
	public static void advanceSwitch(TurnoutModel turnout, boolean step, boolean forward) {
		TransitionTable table = turnout.getStateMapping();
		if (table == null || turnout.getReservation().isReserved()) {
			return;
		}
		State current = turnout.getAccessoryState();
		State target;
		if (!step && current != TurnoutState.STRAIGHT && isEnabled(table, TurnoutState.STRAIGHT)) {
			target = TurnoutState.STRAIGHT;
		} else {
			target = nextEnabled(table, current, forward);
		}
		if (target != null && target != current) {
			turnout.setRequestedState(target);
		}
	}

	/**
	 * Throws a relay over: an active relay becomes inactive and any other active. A step does the
	 * same, as a relay has only the two positions.
	 */
	public static void advanceLever(TrackSection relay, boolean step) {
		if (!relay.getReservation().isReserved()) {
			relay.setRequestedState(relay.getOutputState() == SignalState.ACTIVE ? SignalState.INACTIVE : SignalState.ACTIVE);
		}
	}

	/**
	 * Moves a signal to the next aspect whose transition is enabled, in the order of its
	 * transition table, backwards when not forward; a step does the same, as a signal has no
	 * position it returns to.
	 */
	public static void advanceTurntable(SpeedControl signal, boolean step, boolean forward) {
		TransitionTable table = signal.getStateMapping();
		if (table == null || signal.getReservation().isReserved()) {
			return;
		}
		State current = signal.getAccessoryState();
		State target = nextEnabled(table, current, forward);
		if (target != null && target != current) {
			signal.setRequestedState(target);
		}
	}

	private static boolean isEnabled(TransitionTable table, State state) {
		Transition transition = table.get(state);
		return transition != null && transition.isEnabled();
	}

	/**
	 * The state of the first enabled transition after the current one, wrapping around; null when
	 * no other transition is enabled. An unknown current state starts before the first (or after
	 * the last) transition.
	 */
	private static State nextEnabled(TransitionTable table, State current, boolean forward) {
		ImmutableList transitions = table.getTransitions();
		int count = transitions.size();
		int index = -1;
		for (int i = 0; i < count; i++) {
			if (((Transition) transitions.get(i)).getState() == current) {
				index = i;
				break;
			}
		}
		if (index < 0 && !forward) {
			index = count;
		}
		for (int n = 1; n <= count; n++) {
			int i = Math.floorMod(forward ? index + n : index - n, count);
			Transition transition = (Transition) transitions.get(i);
			if (transition.isEnabled() && transition.getState() != current) {
				return transition.getState();
			}
		}
		return null;
	}

	private Operations() {
	}
}
