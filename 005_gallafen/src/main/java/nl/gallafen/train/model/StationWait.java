package nl.gallafen.train.model;

import java.util.concurrent.ThreadLocalRandom;

/**
 * Specifies a wait time at a station. 
 * <p>
 * This consists of a chance that the train is actually going to wait. The
 * actual waiting time is dependent on a random roll within the min/max range.
 * <p>
 * Secondly there is also a position that indicates where in the station
 * this waiting applies. 
 * <p>
 * Finally, a waiting specification has a reservation setting. 
 */
public final class StationWait {

	public static final int FULL_CHANCE = 100;
	
	public static final float FULL_WAIT_TIME = 30;
	
	/**
	 * Special instance the effectively disables waiting here.
	 */
	public static final StationWait NO_WAIT_SPEC = new StationWait(0, 0, 0, WaitPosition.DEFAULT, WaitReservation.NONE);

	/**
	 * Special instance that results in 100% chance of waiting, for 30 seconds.
	 */
	public static final StationWait FULL_WAIT_SPEC = new StationWait(FULL_CHANCE, FULL_WAIT_TIME, FULL_WAIT_TIME, WaitPosition.DEFAULT, WaitReservation.NONE);


	/**
	 * Creates a new waiting specification with a fixed duration, a 100% chance
	 * and the default position. A zero duration means no waiting.
	 * 
	 * @param duration Amount of waiting.
	 */
	public static StationWait of(final float duration) {
		// Exact float comparison: only a duration of exactly 0 or exactly 30 maps to the shared
		// instances.
		if (duration == 0) {
			return NO_WAIT_SPEC;
		} else if (duration == FULL_WAIT_TIME) {
			return FULL_WAIT_SPEC;
		}
		return new StationWait(FULL_CHANCE, duration, duration, WaitPosition.DEFAULT, WaitReservation.NONE);
	}

	/**
	 * Creates a new waiting specification with a fixed duration, a 100% chance
	 * and the given position. A zero duration means no waiting.
	 * 
	 * @param duration Amount of waiting.
	 * @param position The position in the station where waiting happens.
	 */
	public static StationWait of(final float duration, final WaitPosition position) {
		if (duration == 0) {
			return NO_WAIT_SPEC;
		} else if (duration == FULL_WAIT_TIME && position.isDefault()) {
			return FULL_WAIT_SPEC;
		}
		return new StationWait(FULL_CHANCE, duration, duration, position, WaitReservation.NONE);
	}

	/**
	 * Creates a new waiting specification where actual waiting time is 
	 * rolled between a min/max range. This will set the chance to 100% and
	 * the default position. A zero minimum means no waiting.
	 * 
	 * @param min Minimum amount of waiting.
	 * @param max Maximum amount of waiting.
	 */
	public static StationWait ofRange(final float min, final float max) {
		// Only the minimum is tested here, so a range of 0 to 10 also yields no waiting.
		if (min == 0) {
			return NO_WAIT_SPEC;
		} else if (min == max && max == FULL_WAIT_TIME) {
			return FULL_WAIT_SPEC;
		}
		return new StationWait(FULL_CHANCE, min, max, WaitPosition.DEFAULT, WaitReservation.NONE);		
	}

	/**
	 * Creates a new waiting specification. A zero chance or a zero maximum
	 * means no waiting.
	 * 
	 * @param chance Chance that there is actually any waiting.
	 * @param min Minimum amount of waiting.
	 * @param max Maximum amount of waiting.
	 * @param position The position in the station where waiting happens.
	 * @param reservation Reservation setting while waiting.
	 */
	public static StationWait create(final int chance, final float min, final float max, WaitPosition position, final WaitReservation reservation) {
		// Unlike ofRange, this tests the maximum, so a range of 0 to 10 is kept and may roll 0.
		if (chance == 0 || max == 0) {
			return NO_WAIT_SPEC;
		} else if (min == max && max == FULL_WAIT_TIME && chance == FULL_CHANCE && position.isDefault() && reservation.isNone()) {
			return FULL_WAIT_SPEC;
		}		
		return new StationWait(chance, min, max, position, reservation);		
	}

	private final int chance;

	private final float min;
	private final float max;

	private final WaitPosition position;

	private final WaitReservation reservation;

	/**
	 * Creates a new station wait.
	 * 
	 * @param chance Chance that there is actually any waiting.
	 * @param min Minimum amount of waiting.
	 * @param max Maximum amount of waiting.
	 * @param position The position in the station where waiting happens.
	 * @param reservation Reservation setting while waiting.
	 */
	private StationWait(final int chance, final float min, final float max, final WaitPosition position, final WaitReservation reservation) {
		this.chance = chance;
		this.min = min;
		this.max = max;
		this.position = position;
		this.reservation = reservation;
	}

	/**
	 * Returns a chance that there is actually any waiting applied at all. This 
	 * is a percentage value between 0 and 100. 
	 */
	public int getChance() {
		return chance;
	}

	/**
	 * Returns whether the specification would be waiting at all. 
	 */
	public boolean hasChance() {
		return chance > 0;
	}
	
	/**
	 * Returns the minimum wait time.
	 */
	public float getMin() {
		return min;
	}

	/**
	 * Returns the maximum wait time, this is the absolute max where actual wait
	 * time is rolled between min and max. 
	 */
	public float getMax() {
		return max;
	}

	/**
	 * Rolls the actual delay.
	 * 
	 * @return Zero if the chance roll decides there is no waiting, otherwise
	 * a rolled waiting time.
	 */
	public float rollDelay() {
		// If waiting chance is not applicable, return 0
		if (chance == 0) {
			return 0;
		} 
		// If waiting chance is less than 100%, roll it.
		else if (chance < FULL_CHANCE && ThreadLocalRandom.current().nextInt(FULL_CHANCE) >= chance) {
			return 0;
		} 
		// Otherwise roll actual waiting time.
		else {
			return rollDuration();
		}
	}

	/**
	 * Rolls a waiting time between min and max, rounded to a whole number.
	 */
	public float rollDuration() {
		if (min == max) {
			return min;
		}
			
		// Roll between the two. Range is taken as a positive number.
		final float range = Math.abs(max - min);
		
		final float factor = ThreadLocalRandom.current().nextFloat();
		
		// Offset the min by a random part of the range. 
		float wait = min + factor * range;
		
		// Round off might theoretically result in values just outside the
		// allowed range. 
		wait = Math.round(wait);
		// Rounding 2.6 in a 2.6 to 3.4 range can give 3, but rounding near the edges may leave the
		// range, hence the clamp to min and max.
		return wait < min ? min : wait > max ? max : wait;
	}
	
	
	public WaitPosition getPosition() {
		return position;
	}

	public WaitReservation getReservation() {
		return reservation;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + chance;
		result = prime * result + Float.floatToIntBits(min);
		result = prime * result + Float.floatToIntBits(max);
		result = prime * result + position.hashCode();
		result = prime * result + reservation.hashCode();
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		final boolean result;
		if (this == obj) {
			result = true;
		} else if (obj == null || getClass() != obj.getClass()) {
			result = false;
		} else {
			final StationWait other = (StationWait) obj;
			// Non-short-circuit '&' evaluates every comparison; floats compare with ==, while
			// hashCode uses bit patterns.
			result = chance == other.chance &
					min == other.min &
					max == other.max &
					(position == other.position) &
					(reservation == other.reservation);
		}
		return result;
	}

	/**
	 * Returns a textual representation of this station wait.
	 */
	@Override
	public String toString() {
		return "Waiting chance=" + chance + " %, min=" + min + ", max=" + max + ", position=" + position + ", reservation=" + reservation;
	}


}
