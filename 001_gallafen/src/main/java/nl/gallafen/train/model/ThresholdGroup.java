package nl.gallafen.train.model;

import nl.gallafen.util.ImmutableList;

/**
 * The thresholds of one quantity, in rising order, with the limit of the quantity.
 */
public final class ThresholdGroup {

	private final ThresholdKind kind;
	private final float limit;
	private final ImmutableList thresholds;

	private ThresholdGroup(ThresholdKind kind, float limit, ImmutableList thresholds) {
		this.kind = kind;
		this.limit = limit;
		this.thresholds = thresholds;
	}

	public static ThresholdGroup create(ThresholdKind kind, float limit, ImmutableList thresholds) {
		return new ThresholdGroup(kind, limit, thresholds);
	}

	public ThresholdKind getKind() {
		return kind;
	}

	public float getLimit() {
		return limit;
	}

	public int getThresholdCount() {
		return thresholds.size();
	}

	public Threshold getThreshold(int index) {
		return (Threshold) thresholds.get(index);
	}

	/**
	 * @return the index of the first threshold of the given level, or -1 when there is none
	 */
	public int indexOfLevel(ThresholdLevel level) {
		for (int i = 0; i < thresholds.size(); i++) {
			if (getThreshold(i).getLevel() == level) {
				return i;
			}
		}
		return -1;
	}
}
