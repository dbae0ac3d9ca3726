package nl.gallafen.train.model;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Represents the chance or probability that the next time a direction must be choosen the 
 * opposite direction should be chosen.
 * A probability is between 0 and 100%. 
 *
 */
public final class ChangeDirection {
	
	/**
	 * The maximum percentage a change represents.
	 */
	public static final int MAX_PERCENT = 100;
	
	/**
	 *  The change direction that never changes.
	 */
	public static final ChangeDirection NONE = new ChangeDirection(0);
	
	/**
	 * The change direction of which it it is always certain that it will change.
	 */
	public static final ChangeDirection FULL = new ChangeDirection(MAX_PERCENT);
	
	/**
	 * gets the change direction for the specified boolean value.
	 */
	public static final ChangeDirection fromFlag(boolean value) {
		return value ? FULL : NONE;
	}
	
	/**
	 * Reuses the shared instances at 0 and 100; other values, including those outside 0 to 100,
	 * are not checked.
	 */
	public static final ChangeDirection fromPercent(int percent) {
		if (percent == 0) {
			return NONE;
		} else if (percent == MAX_PERCENT) {
			return FULL;
		} else {
			return new ChangeDirection(percent);
		}
	}
	
	private final int percent;
	
	private ChangeDirection(int percent) {
		this.percent = percent;
	}
	
	public int getPercent() {
		return percent;
	}
	
	/**
	 * returns true if a change is possible
	 */
	public boolean isChanging() {
		return percent > 0;
	}
	
	/**
	 * determines if the direction must be changed 
	 * @return true if the chance was rolled and the direction must be changed
	 */
	public boolean rollChance() {
		if (percent == 0) {
			return false;
		} else if (percent < MAX_PERCENT) {
			int lottery = ThreadLocalRandom.current().nextInt(MAX_PERCENT);
			if (lottery < percent) {
				return true;
			} else {
				return false;
			}
		} else {
			// chance is 100% so the lottery is not needed
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + percent;
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean result;
		if (this == obj) {
			result = true;
		} else if (obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			ChangeDirection other = (ChangeDirection) obj;
			if (percent == other.percent) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ChangeDir ");
		if (percent == 0) {
			sb.append("No");
		} else {
			sb.append("Change=").append(percent).append(" %");
		}
		return sb.toString();
	}
}
