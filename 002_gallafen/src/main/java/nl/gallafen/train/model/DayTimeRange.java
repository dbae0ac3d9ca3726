/*
 * Describes a span of the day by a start and an end time and tests whether a time falls inside it,
 * wrapping past midnight when the end comes before the start. Ranges are built only through the of
 * factories, which reject any time below zero or at or beyond the day's length.
 */
package nl.gallafen.train.model;

import nl.gallafen.util.TimeFormat;

public final class DayTimeRange {
	public static DayTimeRange of(String start, String end) {
		return of(TimeFormat.parseTime(start), TimeFormat.parseTime(end));
	}
	
	public static DayTimeRange of(int start, int end) {
		if (start < 0 || end < 0 || start >= SpeedClock.SECONDS_PER_DAY || end >= SpeedClock.SECONDS_PER_DAY) {
			throw new IllegalArgumentException("start/end should be within the day");
		}
		return new DayTimeRange(start, end);
	}
	
	private final int start;
	private final int end;
	
	private DayTimeRange(int start, int end) {
		this.start = start;
		this.end = end;
	}
	
	public boolean isZeroLength() {
		return start == end;
	}
	
	public int getStart() {
		return start;
	}
	
	public int getEnd() {
		return end;
	}
	
	public boolean contains(int time) {
		// Both ends are inclusive. When start is not below end the range wraps: start 80 and end
		// 10 contain 5 and 90 but not 50. A zero-length range also takes this second branch and so
		// contains every time.
		if (start < end) {
			return start <= time && time <= end;
		}
		return time <= end || time >= start;
	}
	
	@Override
	public int hashCode() {
		return start ^ end;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		} else if (obj == null || getClass() != obj.getClass()) {
			return false;
		}
		return sameRange((DayTimeRange)obj);
	}
	
	public boolean sameRange(DayTimeRange o) {
		return start == o.start && end == o.end;
	}
	
	public void appendTo(StringBuilder result) {
		TimeFormat.appendTimeOfDay(result, start);
		result.append(" - ");
		TimeFormat.appendTimeOfDay(result, end);
	}
	
	@Override
	public String toString() {
		StringBuilder result = new StringBuilder(20);
		appendTo(result);
		return result.toString();
	}
}
