package nl.gallafen.train.model;

import java.util.Objects;

import nl.gallafen.util.ImmutableList;

/**
 * The states of a turnout that carry a restriction, each with its restriction. States not listed
 * are unrestricted; FAST lists none.
 */
public final class RestrictionSet {

	public static final RestrictionSet FAST = new RestrictionSet(ImmutableList.empty());

	/**
	 * Null entries are left out; a list without entries yields FAST.
	 */
	@SuppressWarnings("unchecked")
	public static RestrictionSet of(ImmutableList states) {
		ImmutableList<RestrictedState> kept = states.filter(Objects::nonNull);
		return kept.isEmpty() ? FAST : new RestrictionSet(kept);
	}

	private final ImmutableList<RestrictedState> states;

	@SuppressWarnings("unchecked")
	private RestrictionSet(ImmutableList states) {
		this.states = states;
	}

	/**
	 * @return the restricted states, in order
	 */
	public ImmutableList<RestrictedState> getStates() {
		return states;
	}

	/**
	 * @return true when any state carries a restriction
	 */
	public boolean isRestricted() {
		return !states.isEmpty();
	}

	/**
	 * @return true when the restrictions must be checked, that is when any state carries one
	 */
	public boolean isEnabled() {
		return isRestricted();
	}

	/**
	 * @return the restriction of the state, UNRESTRICTED when it has none
	 */
	public Restriction getRestriction(State state) {
		for (RestrictedState s : states) {
			if (s.getState() == state) return s.getRestriction();
		}
		return Restriction.UNRESTRICTED;
	}

	@Override
	public int hashCode() {
		return states.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RestrictionSet)) return false;
		return states.equals(((RestrictionSet) o).states);
	}

	@Override
	public String toString() {
		return "Restrictions: " + states;
	}
}
