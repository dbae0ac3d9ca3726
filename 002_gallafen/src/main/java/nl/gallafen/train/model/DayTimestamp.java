package nl.gallafen.train.model;

import nl.gallafen.util.EqualityHelper;
import nl.gallafen.util.ValueParser;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.WeekdaySet;

/**
 * Points in the week at a specific time (hour:minute), may match any day. 
 * 
 */
public final class DayTimestamp implements Comparable<DayTimestamp>, Timestamped, Marker {
	
	/**
	 * Missing data value
	 */
	public static final int ANY = -1;
	
	/**
	 * Character that marks a missing value in time formatting
	 */
	public static final char SEPARATOR = '-';
	
	/**
	 * Unused timestamp. Valid timestamps have an hour or minute that isn't missing.
	 */
	public static final DayTimestamp UNSET = new DayTimestamp(WeekdaySet.ALL, -1, -1);
	
	private final WeekdaySet day;
	
	private final int hour;
	
	private final int minute;
	
	/**
	 * Both parts negative gives the shared UNSET instance; one part may be ANY as a wildcard.
	 */
	public static DayTimestamp of(final WeekdaySet day, final int hour, final int minute) {
		if (hour < 0 && minute < 0) {
			return UNSET;
		}
		return new DayTimestamp(day, hour, minute);
	}
	
	public static DayTimestamp ofMinute(final int minute) {
		if (minute < 0) {
			return UNSET;
		}
		return new DayTimestamp(WeekdaySet.ALL, -1, minute);
	}
	
	public static DayTimestamp parse(final WeekdaySet day, final String input) {
		// A colon or a dot splits hour from minute; input with neither is UNSET.
		int endIndex = input.indexOf(':');
		if (endIndex < 0) {
			endIndex = input.indexOf('.');
			if (endIndex < 0) {
				return UNSET;
			}
		}
		final int minute = ValueParser.parseInt(input.substring(endIndex + 1), ANY);
		int startValue = 0;
		char startCh = input.charAt(startValue);
		// Leading '-' marks a missing hour, e.g. "--:30" gives hour ANY and minute 30.
		while(startCh == SEPARATOR) {
			startValue++;
			startCh = input.charAt(startValue); 
		}
		final int hour; 
		// An empty hour part before the separator also counts as ANY.
		if (startValue < endIndex) {
			hour = ValueParser.parseInt(input.substring(startValue, endIndex), ANY);
		} else {
			hour = ANY;
		}
		if (hour < 0 && minute < 0) {
			return UNSET;
		}
		return new DayTimestamp(day, hour, minute);
	}

	private DayTimestamp(final WeekdaySet day, final int hour, final int minute) {
		this.day = day;
		this.hour = hour;
		this.minute = minute;
	}
	
	/**
	 * Check if the timestamp is unused
	 * @return <code>true</code> if the timestamp contains no valid data.
	 */
	public boolean isUnset() {
		return this.hour < 0 && this.minute < 0;
	}
	
	/**
	 * Get the day filter
	 * @return Day (any day or one)
	 */
	public WeekdaySet getDay() {
		return this.day;
	}
	
	/**
	 * Check if the timestamp has an hour
	 * @return Hour indication
	 */
	public boolean hasHour() {
		return this.hour >= 0;
	}
	
	/**
	 * Check if the timestamp has a minute
	 * @return Minute indication
	 */
	public boolean hasMinute() {
		return this.minute >= 0;
	}
	
	/**
	 * Hour of the day
	 * @return Hour in range [0-23] or <code>-1</code> if not set.
	 */
	public int getHour() {
		return this.hour;
	}
	
	/**
	 * Minute of the hour
	 * @return Minute in range [0-59] or <code>-1</code> if not set.
	 */
	public int getMinute() {
		return this.minute;
	}
	
	/**
	 * Seconds offset of the hour and minute
	 * @return Offset in seconds
	 */
	public int toSeconds() {
		// Only meaningful when both parts are set; a -1 part yields a negative or shifted offset.
		final int minutes = this.hour * 60 + this.minute;
		return minutes * 60;
	}
	
	/**
	 * Format a timestamp
	 * @return Timestamp in the format <code>nn:mm</code>
	 */
	public String formatHourMinute() {
		final StringBuilder buffer = new StringBuilder(5);
		appendTwoDigits(buffer, this.hour);
		buffer.append(':');
		appendTwoDigits(buffer, this.minute);
		return buffer.toString();
	}
	
	/**
	 * Format a timestamp with its day filter
	 * @return Formatted timestamp.
	 */
	public String formatWithDay() {
		final StringBuilder buffer = new StringBuilder(5);
		appendTwoDigits(buffer, this.hour);
		buffer.append(':');
		appendTwoDigits(buffer, this.minute);
		buffer.append(" (");
		this.day.appendPattern(buffer, true);
		buffer.append(')');
		return buffer.toString();
	}

	private static void appendTwoDigits(final StringBuilder buffer, final int value) {
		// A missing part prints as "--", the same form parse reads back as ANY.
		if (value < 0) {
			buffer.append('-');
			buffer.append('-');
		} else {
			if (value < 10) {
				buffer.append('0');
			}
			buffer.append(value);
		}
	}

	/**
	 * Check if a specific date/time falls in the current timestamp
	 * @param dow Week day
	 * @param hour Hour of day (0-23)
	 * @param minute Minute of hour (0-59)
	 * @return <code>true</code> if the class represents the specified time
	 */
	public boolean matchesTime(final Weekday dow, final int hour, final int minute) {
		// -1 in either field acts as a wildcard; the day filter must always match.
		return (this.hour == -1 || this.hour == hour) 
				&& (this.minute == -1 || this.minute == minute)
				&& this.day.contains(dow);
	}
	
	@Override
	public int hashCode() {
		// Leaves out the day, so timestamps differing only in day collide, which equals still
		// allows.
		return this.hour * 60 + this.minute;
	}
	
	@Override
	public boolean equals(final Object object) {
		final boolean result;
		if (this == object) {
			result = true;
		} else if (object != null && getClass() == object.getClass()) {
			final DayTimestamp cast = (DayTimestamp) object;
			result = isSameAs(cast);
		} else {
			result = false;
		}
		return result;
	}
	
	public boolean isSameAs(final DayTimestamp other) {
		return this.hour == other.hour && this.minute == other.minute && this.day.equals(other.day);
	}
	
	/**
	 * Compare with another timestamp
	 * @param object Other timestamp
	 * @return Integer less then, equal, or greater than zero.
	 */
	public int compareWith(final DayTimestamp object) {
		// Orders by hour, then minute; the day is ignored, so compareTo can return 0 for unequal
		// objects.
		final int h = this.hour;
		final int oh = object.hour;
		if (h < oh) {
			return -1;
		} else if (h > oh) {
			return 1;
		}
		return EqualityHelper.compare(this.minute, object.minute);
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder(16);
		builder.append("Timestamp ");
		appendTwoDigits(builder, this.hour);
		builder.append(':');
		appendTwoDigits(builder, this.minute);
		return builder.toString();
	}
	
	/**
	 * Set a specific day for a timestamp
	 * @param newDay Day to use for the timestamp
	 * @return A timestamp with the new day, or itself if it was already set at the specified day.
	 */
	public DayTimestamp withDay(final WeekdaySet newDay) {
		// Returns this when the day is unchanged, avoiding a new instance.
		if (this.day.equals(newDay)) {
			return this;
		}
		return new DayTimestamp(newDay, this.hour, this.minute);
	}
	
	@Override
	public int compareTo(final DayTimestamp object) {
		return compareWith(object);
	}

}
