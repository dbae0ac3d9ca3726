/*
 * Formats seconds as zero-padded H:MM:SS or H:MM text and parses such text back; -1 marks an
 * unknown time in both directions.
 */
package nl.gallafen.util;

public class TimeFormat {

	/**
	 * Hours wrap at 24, so 90061 seconds gives 01:01:01 here and 25:01:01 from appendDuration.
	 */
	public static void appendTimeOfDay(StringBuilder buffer, int timeInSeconds) {
		appendHms(buffer, (timeInSeconds / 3600) % 24, (timeInSeconds / 60) % 60, timeInSeconds % 60);
	}

	public static void appendDuration(StringBuilder buffer, int timeInSeconds) {
		appendHms(buffer, timeInSeconds / 3600, (timeInSeconds / 60) % 60, timeInSeconds % 60);
	}

	/**
	 * Each field is padded to at least two digits and never truncated, so 100 hours prints as 100;
	 * a negative seconds value leaves out the seconds field.
	 */
	public static void appendHms(StringBuilder buffer, int hours, int minutes, int seconds) {
		if (hours < 10) {
			buffer.append('0');
		}
		buffer.append(hours);
		buffer.append(':');
		if (minutes < 10) {
			buffer.append('0');
		}
		buffer.append(minutes);
		if (seconds >= 0) {
			buffer.append(':');
			if (seconds < 10) {
				buffer.append('0');
			}
			buffer.append(seconds);
		}
	}

	public static String formatHourMinute(int timeInSeconds) {
		if (timeInSeconds < 0) {
			return "--:--";
		}
		final int hours = (timeInSeconds / 3600) % 24;
		final int minutes = (timeInSeconds / 60) % 60;
		final StringBuilder buffer = new StringBuilder(8);
		appendHms(buffer, hours, minutes, -1);
		return buffer.toString();
	}

	public static String formatTimeOfDay(int timeInSeconds) {
		if (timeInSeconds < 0) {
			return UNKNOWN_TIME;
		}
		final StringBuilder buffer = new StringBuilder(8);
		appendTimeOfDay(buffer, timeInSeconds);
		return buffer.toString();
	}

	/**
	 * Narrows the value to int before formatting.
	 */
	public static String format(long timeInSeconds) {
		return formatDuration((int) timeInSeconds);
	}

	public static String formatDuration(int timeInSeconds) {
		if (timeInSeconds < 0) {
			return UNKNOWN_TIME;
		}
		final StringBuilder buffer = new StringBuilder(8);
		appendDuration(buffer, timeInSeconds);
		return buffer.toString();
	}

	/**
	 * Accepts H:M or H:M:S and returns total seconds, so 07:30 gives 27000. Fields are not
	 * range-checked, so 1:75 gives 8100. A missing colon, or a field that parses negative
	 * (including the INVALID_VALUE fallback), gives INVALID_VALUE.
	 */
	public static int parseTime(String s) {
		final int firstColon = s.indexOf(':');
		if (firstColon < 0) {
			return INVALID_VALUE;
		}
		final int hour = ValueParser.parseInt(s.substring(0, firstColon), INVALID_VALUE);
		if (hour < 0) {
			return INVALID_VALUE;
		}
		final int secondColon = s.indexOf(':', firstColon + 1);
		final int minute = ValueParser.parseInt(secondColon < 0 ? s.substring(firstColon + 1) : s.substring(firstColon + 1, secondColon), INVALID_VALUE);
		if (minute < 0) {
			return INVALID_VALUE;
		}
		final int second = (secondColon < 0 ? 0 : ValueParser.parseInt(s.substring(secondColon + 1), INVALID_VALUE));
		if (second < 0) {
			return INVALID_VALUE;
		}
		return ((hour * 60 + minute) * 60 + second);
	}

	private TimeFormat() {
	}

	public static final String UNKNOWN_TIME = "--:--:--";
	public static final int INVALID_VALUE = -1;

}
