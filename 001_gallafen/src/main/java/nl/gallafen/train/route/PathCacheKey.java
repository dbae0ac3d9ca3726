/*
 * Pairs the start and target step of a route request so it can act as a hash-map key in
 * CachedPathFinder. Equality compares both steps with Step.isSame.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Step;

public final class PathCacheKey {
	private final Step from;
	private final Step to;

	public PathCacheKey(Step from, Step to) {
		this.from = from;
		this.to = to;
	}

	public Block2 getFromBlock() {
		return from.block();
	}

	public Direction getFromDirection() {
		return from.side();
	}

	public Step getFrom() {
		return from;
	}

	public Block2 getToBlock() {
		return to.block();
	}

	public Direction getToDirection() {
		return to.side();
	}

	public Step getTo() {
		return to;
	}

	@Override
	public int hashCode() {
		// XOR gives a key and its reverse the same hash, but equals still tells them apart because
		// it compares from with from and to with to.
		return from.hashCode() ^ to.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		boolean result;
		if (this == o) {
			result = true;
		} else if (o != null && getClass() == o.getClass()) {
			final PathCacheKey rhs = (PathCacheKey) o;
			result = (from.isSame(rhs.from) && to.isSame(rhs.to));
		} else {
			result = false;
		}
		return result;
	}

	@Override
	public String toString() {
		return "Path from '" + from + "' to '" + to + "'";
	}
}
