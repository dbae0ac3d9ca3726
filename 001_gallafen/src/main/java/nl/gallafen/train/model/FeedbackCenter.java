/*
 * Center-aligned feedback layout: a center location and two side locations, each side with a float
 * offset, all locations kept as ItemRefs. create turns the locations into refs, and each getter
 * resolves its ref again on every call.
 */
package nl.gallafen.train.model;

import nl.gallafen.text.Alignment;
import nl.gallafen.util.ItemRef;

public final class FeedbackCenter extends FeedbackBase {

	/**
	 * toReference comes from the base class, and the offsets are stored as given.
	 */
	public static FeedbackCenter create(
			Location centerPos, Location positionA, Location positionB,
			float offsetA, float offsetB) {
		return new FeedbackCenter(toReference(centerPos), toReference(positionA),
				toReference(positionB), offsetA, offsetB);
	}

	private final ItemRef center;
	private final ItemRef feedbackOne;
	private final ItemRef feedbackTwo;
	private final float offsetOne;
	private final float offsetTwo;

	private FeedbackCenter(
			ItemRef centerPos, ItemRef positionA, ItemRef positionB,
			float offsetA, float offsetB) {
		center = centerPos;
		feedbackOne = positionA;
		feedbackTwo = positionB;
		offsetOne = offsetA;
		offsetTwo = offsetB;
	}

	@Override
	public Alignment getAlignment() {
		return Alignment.CENTER;
	}

	public Location getCenter() {
		return (Location) center.get();
	}

	public Location getFeedbackOne() {
		return (Location) feedbackOne.get();
	}

	public Location getFeedbackTwo() {
		return (Location) feedbackTwo.get();
	}

	public float getOffsetOne() {
		return offsetOne;
	}

	public float getOffsetTwo() {
		return offsetTwo;
	}

	@Override
	public int hashCode() {
		// Only the two offsets feed the hash; the three locations are left out.
		final int prime = 31;
		int result = 1;
		result = prime * result + Float.floatToIntBits(offsetOne);
		result = prime * result + Float.floatToIntBits(offsetTwo);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj)
			result = true;
		else if (obj != null && getClass() == obj.getClass()) {
			final FeedbackCenter other = (FeedbackCenter) obj;
			// The locations are resolved and compared by identity, so two objects holding separate
			// refs to the same locations are equal.
			result = getCenter() == other.getCenter()
					&& getFeedbackOne() == other.getFeedbackOne()
					&& getFeedbackTwo() == other.getFeedbackTwo()
					&& offsetOne == other.offsetOne && offsetTwo == other.offsetTwo;
		} else result = false;
		return result;
	}

	@Override
	public String toString() {
		return "Center feedback";
	}
}
