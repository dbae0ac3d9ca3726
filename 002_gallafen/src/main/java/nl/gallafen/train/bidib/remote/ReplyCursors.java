package nl.gallafen.train.bidib.remote;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The position in a series of GETNEXT requests, one per requesting address
 */
public final class ReplyCursors {
	private final Map<Object, AtomicInteger> counters = new ConcurrentHashMap<>();

	/**
	 * Returns the counter for the specified requester
	 */
	public AtomicInteger counter(final Object requester) {
		return counters.computeIfAbsent(requester, key -> new AtomicInteger());
	}

	/**
	 * Sets the counter for the specified requester
	 */
	public void reset(final Object requester, final int value) {
		counter(requester).set(value);
	}
}
