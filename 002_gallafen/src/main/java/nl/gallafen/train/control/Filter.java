package nl.gallafen.train.control;

import java.util.IdentityHashMap;
import java.util.Map;

import nl.gallafen.train.model.Locomotive;

/**
 * Lets a setting of a vehicle through only when it differs from the one let through for that
 * vehicle before, so that the same setting is not written twice. After a reset every vehicle's
 * next setting passes.
 */
public final class Filter {
	private final Map<Locomotive, Boolean> accepted = new IdentityHashMap<>();

	public synchronized void reset() {
		accepted.clear();
	}

	/**
	 * @return true when the setting is new for the vehicle; it is then remembered
	 */
	public synchronized boolean accepts(Locomotive loc, boolean set) {
		Boolean previous = accepted.put(loc, set);
		return previous == null || previous != set;
	}
}
