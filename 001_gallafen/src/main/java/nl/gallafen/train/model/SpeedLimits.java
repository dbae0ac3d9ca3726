package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The speed limits of a lane: a list of {@link SpeedLimit}, each the speed from its position on,
 * in the order of their positions. Immutable.
 */
public final class SpeedLimits {

	public static final SpeedLimits EMPTY = new SpeedLimits(ImmutableList.empty());

	public static SpeedLimits of(ImmutableList limits) {
		return limits.isEmpty() ? EMPTY : new SpeedLimits(limits);
	}

	private final ImmutableList limits;

	private SpeedLimits(ImmutableList limits) {
		this.limits = limits;
	}

	public ImmutableList getLimits() {
		return limits;
	}

	public boolean isEmpty() {
		return limits.isEmpty();
	}

	public int size() {
		return limits.size();
	}

	@Override
	public String toString() {
		return limits.toString();
	}
}
