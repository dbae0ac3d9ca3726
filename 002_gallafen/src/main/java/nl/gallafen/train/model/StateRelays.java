package nl.gallafen.train.model;

import java.util.Iterator;

import nl.gallafen.util.ImmutableList;

/**
 * The relays switched, and the state each is switched to, when one state of a turnout, signal or
 * route is set.
 */
public final class StateRelays implements Iterable<RelayMapping> {

	public static StateRelays of(State state, ImmutableList relays) {
		return new StateRelays(state, relays);
	}

	private final State state;
	private final ImmutableList<RelayMapping> relays;

	@SuppressWarnings("unchecked")
	private StateRelays(State state, ImmutableList relays) {
		this.state = state;
		this.relays = relays;
	}

	public State getState() {
		return state;
	}

	public ImmutableList<RelayMapping> getRelays() {
		return relays;
	}

	public int size() {
		return relays.size();
	}

	public RelayMapping getMapping(int index) {
		return relays.get(index);
	}

	/**
	 * @return the state the relay is mapped to here, or NONE when the relay is not mapped
	 */
	public RelayState stateOf(Relay relay) {
		for (RelayMapping m : relays) {
			if (m.getRelay() == relay) return m.getState();
		}
		return RelayState.NONE;
	}

	public boolean contains(Relay relay) {
		for (RelayMapping m : relays) {
			if (m.getRelay() == relay) return true;
		}
		return false;
	}

	/**
	 * @return this when the relay is not mapped, otherwise a copy without its mappings
	 */
	public StateRelays withoutRelay(Relay relay) {
		if (!contains(relay)) return this;
		return new StateRelays(state, relays.filter(m -> m.getRelay() != relay));
	}

	@Override
	public Iterator<RelayMapping> iterator() {
		return relays.iterator();
	}

	@Override
	public int hashCode() {
		return 31 * state.hashCode() + relays.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof StateRelays)) return false;
		StateRelays that = (StateRelays) o;
		return state == that.state && relays.equals(that.relays);
	}

	@Override
	public String toString() {
		return state + ": " + relays;
	}
}
