package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.Weekday;

/**
 * Points in the week at a specific time (hh:mm:ss). 
 * 
 */
public final class TimeOfDay implements Comparable<TimeOfDay>, Timestamped, Marker {
	
	/**
	 * -1 marks an unset time; every valid instance has seconds >= 0.
	 */
	public static TimeOfDay UNSET = new TimeOfDay(-1);
	
	private final int seconds;
	
	public static TimeOfDay of(final Weekday day, final int seconds) {
		if (seconds < 0) {
			return UNSET;
		}
		// Seconds wrap within one day, e.g. day index 2 with 3600 s gives 172800 + 3600 = 176400.
		return ofSeconds(day.getValue() * SpeedClock.SECONDS_PER_DAY + seconds % SpeedClock.SECONDS_PER_DAY);
	}
	
	public static TimeOfDay ofSeconds(final int seconds) {
		if (seconds < 0) {
			return UNSET;
		}
		return new TimeOfDay(seconds);
	}
	
	public static TimeOfDay now() {
		// Time of the week from the local system clock, in the same 0-based week seconds.
		return new TimeOfDay(SpeedClock.currentWeekSecond());
	}

	private TimeOfDay(final int seconds) {
		this.seconds = seconds;
	}
	
	/**
	 * Check if the timestamp is used
	 * @return <code>true</code> if the timestamp contains valid data.
	 */
	public boolean isSet() {
		return this.seconds >= 0;
	}
	
	public int getSeconds() {
		return this.seconds;
	}
	
	public int getSecondOfDay() {
		return SpeedClock.secondOfDay(this.seconds);
	}
	
	/**
	 * Get the week day of the timestamp.
	 * @return Day of the week
	 */
	public Weekday getDay() {
		return SpeedClock.dayOf(this.seconds);
	}
	
	public int getHour() {
		return SpeedClock.hourOf(this.seconds);
	}

	public int getMinute() {
		return SpeedClock.minuteOf(this.seconds);
	}
	
	public int getSecond() {
		return SpeedClock.secondOf(this.seconds);
	}
	
	/**
	 * Format the timestamp
	 * @return Formatted timestamp.
	 */
	public String format() {
		return TimeFormat.formatTimeOfDay(this.seconds);
	}
	
	@Override
	public int hashCode() {
		// Seconds uniquely identify a value, so they serve directly as the hash.
		return this.seconds;
	}
	
	@Override
	public boolean equals(final Object object) {
		final boolean result;
		if (this == object) {
			result = true;
		} else if (object != null && getClass() == object.getClass()) {
			final TimeOfDay cast = (TimeOfDay) object;
			result = isSameAs(cast);
		} else {
			result = false;
		}
		return result;
	}
	
	public boolean isSameAs(final TimeOfDay other) {
		return this.seconds == other.seconds;
	}
	
	/**
	 * Compare with another timestamp
	 * @param object Other timestamp
	 * @return Integer less then, equal, or greater than zero.
	 */
	public int compareWith(final TimeOfDay object) {
		return EqualityHelper.compare(this.seconds, object.seconds);
	}
	
	@Override
	public int compareTo(final TimeOfDay object) {
		return compareWith(object);
	}

}
