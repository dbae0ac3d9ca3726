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
	private final Map<Locomotive, Object> keys = new IdentityHashMap<>();

	public synchronized void reset() {
		accepted.clear();
		keys.clear();
	}

	/**
	 * @return true when the setting is new for the vehicle; it is then remembered
	 */
	public synchronized boolean accepts(Locomotive loc, boolean set) {
		Boolean previous = accepted.put(loc, set);
		return previous == null || previous != set;
	}

	/**
	 * @return true when the key differs from the one let through for the vehicle before; it is then
	 *         remembered
	 */
	public synchronized boolean hasChanged(Locomotive loc, Object key) {
		Object previous = keys.put(loc, key);
		return previous == null || !previous.equals(key);
	}
}
