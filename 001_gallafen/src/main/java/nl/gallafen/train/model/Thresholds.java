package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The threshold groups of a booster, at most one per kind.
 */
public final class Thresholds {

	private final ImmutableList groups;

	private Thresholds(ImmutableList groups) {
		this.groups = groups;
	}

	public static Thresholds of(ImmutableList groups) {
		return new Thresholds(groups);
	}

	/**
	 * @return the group of the given kind, or null when there is none
	 */
	public ThresholdGroup get(ThresholdKind kind) {
		for (int i = 0; i < groups.size(); i++) {
			final ThresholdGroup group = (ThresholdGroup) groups.get(i);
			if (group.getKind() == kind) {
				return group;
			}
		}
		return null;
	}
}
