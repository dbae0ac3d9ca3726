package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.Restriction;
import nl.gallafen.train.model.State;

/**
 * Row of the state table: a state of the item with its length and speed restriction.
 */
final class StateRow {

	private final State state;

	private final float length;

	private final Restriction restriction;

	StateRow(State state, float length, Restriction restriction) {
		this.state = state;
		this.length = length;
		this.restriction = restriction;
	}

	public State getState() {
		return state;
	}

	public float getLength() {
		return length;
	}

	public Restriction getRestriction() {
		return restriction;
	}
}
