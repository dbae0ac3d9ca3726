package nl.gallafen.swing.input;

import java.time.DateTimeException;
import java.time.LocalTime;

import nl.gallafen.swing.field.value.TimeValueField;

/**
 * Adapts a TimeValueField to support labeling.
 */
public final class TimeField extends LabeledField {

	public static TimeField create(String name, String text) {
		// LocalTime.parse throws a DateTimeParseException on malformed text.
		return createFromTime(name, LocalTime.parse(text));
	}

	public static TimeField createFromSeconds(String name, int seconds) {
		LocalTime time = toTime(seconds);
		return createFromTime(name, time);
	}

	public static TimeField createFromTime(String name, LocalTime time) {
		var field = new TimeValueField(time);
		return new TimeField(name, field);
	}

	private TimeField(String name, TimeValueField field) {
		super(name, field);
	}

	public void setAllowed(boolean allowed) {
		((TimeValueField)field).setAllowed(allowed);
	}

	/**
	 * Returns the time in this field as the number of seconds that have passed since midnight.
	 */
	public int getSeconds() {
		// Returns -1 when the field holds no time.
		return toSeconds((LocalTime) ((TimeValueField) field).getValue());
	}

	/**
	 * Sets the time, specified as number of seconds that have passed since midnight.
	 */
	public void setSeconds(int seconds) {
		LocalTime time = toTime(seconds);
		((TimeValueField)field).setValue((time));
	}

	private static int toSeconds(LocalTime time) {
		return time == null ? - 1 : time.toSecondOfDay();
	}

	/**
	 * A negative value, or one of 86400 or more, yields null, which means no time. Out-of-range
	 * values are only logged.
	 */
	private static LocalTime toTime(int seconds) {
		if (seconds >= 0) {
			try {
				return LocalTime.ofSecondOfDay(seconds);
			} catch (DateTimeException e) {
				System.err.println(e.getMessage());
			}
		}
		return null;
	}

}
