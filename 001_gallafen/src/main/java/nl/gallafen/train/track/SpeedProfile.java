package nl.gallafen.train.track;

import nl.gallafen.train.model.SpeedLimits;

/**
 * The speeds trains may run at in the blocks of the layout: its speed limits. Immutable.
 */
public final class SpeedProfile {
	public static final SpeedProfile DEFAULT = new SpeedProfile(SpeedLimits.EMPTY);

	/**
	 * @param limits the speed limits; null gives the default profile, which has none
	 */
	public static SpeedProfile of(SpeedLimits limits) {
		return limits == null || limits.isEmpty() ? DEFAULT : new SpeedProfile(limits);
	}

	private final SpeedLimits limits;

	private SpeedProfile(SpeedLimits limits) {
		this.limits = limits;
	}

	public SpeedLimits getLimits() {
		return limits;
	}
}
