package nl.gallafen.train.model;

/**
 * A state of a turnout together with the restriction trains pass it with in that state.
 */
public final class RestrictedState {

	private final State state;
	private final Restriction restriction;

	public RestrictedState(State state, Restriction restriction) {
		this.state = state;
		this.restriction = restriction;
	}

	public State getState() {
		return state;
	}

	public Restriction getRestriction() {
		return restriction;
	}

	@Override
	public int hashCode() {
		return 31 * state.hashCode() + restriction.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RestrictedState)) return false;
		RestrictedState that = (RestrictedState) o;
		return state == that.state && restriction == that.restriction;
	}

	@Override
	public String toString() {
		return state + "=" + restriction;
	}
}
