package nl.gallafen.train.model;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.util.ImmutableSet;

/**
 * The relay mappings of a turnout, signal or route: per state, the relays switched with it.
 * Immutable; changes return a new instance, or this one when nothing changed.
 */
public final class RelayMappings implements Iterable<StateRelays> {

	public static final RelayMappings EMPTY = new RelayMappings(ImmutableList.empty());

	/**
	 * An empty list yields EMPTY.
	 */
	public static RelayMappings of(ImmutableList mappings) {
		return mappings.isEmpty() ? EMPTY : new RelayMappings(mappings);
	}

	/**
	 * Switches the active relays among the given ones to inactive.
	 */
	public static void resetInactive(Collection<Relay> relays) {
		for (Relay relay : relays) {
			if (RelayState.ACTIVE.equals(relay.getState())) {
				relay.setState(RelayState.INACTIVE);
			}
		}
	}

	private final ImmutableList<StateRelays> mappings;

	@SuppressWarnings("unchecked")
	private RelayMappings(ImmutableList mappings) {
		this.mappings = mappings;
	}

	public boolean isEmpty() {
		return mappings.isEmpty();
	}

	public int size() {
		return mappings.size();
	}

	/**
	 * @return the relays mapped under the state, or null when it has none
	 */
	public StateRelays findByState(State state) {
		for (StateRelays r : mappings) {
			if (r.getState() == state) return r;
		}
		return null;
	}

	/**
	 * @return every relay mapped under any state, each once
	 */
	public ImmutableSet<Relay> getStates() {
		Set<Relay> relays = new LinkedHashSet<>();
		for (StateRelays r : mappings) {
			for (RelayMapping m : r) {
				relays.add(m.getRelay());
			}
		}
		return ImmutableSet.copyOf(relays);
	}

	/**
	 * @return this when the relay is not mapped, otherwise a copy without it; states left
	 * without relays are dropped
	 */
	public RelayMappings withoutRelay(Relay relay) {
		boolean changed = false;
		ImmutableList result = ImmutableList.empty();
		for (StateRelays r : mappings) {
			StateRelays w = r.withoutRelay(relay);
			if (w != r) changed = true;
			if (w.size() > 0) result = result.append(w);
		}
		return changed ? of(result) : this;
	}

	@Override
	public Iterator<StateRelays> iterator() {
		return mappings.iterator();
	}

	@Override
	public int hashCode() {
		return mappings.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof RelayMappings)) return false;
		return mappings.equals(((RelayMappings) o).mappings);
	}

	@Override
	public String toString() {
		return "RelayMappings: " + mappings;
	}
}
