package nl.gallafen.train.model;

import java.time.LocalDateTime;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import nl.gallafen.train.events.ItemListener3;
import nl.gallafen.train.listener2.ViewportListener;
import nl.gallafen.util.ListenerList;
import nl.gallafen.util.ResourceSet;
import nl.gallafen.util.TimeFormat;
import nl.gallafen.util.Weekday;
import nl.gallafen.util.WeekdaySet;

/**
 * Class that shows and notifies time (s). 
 * 
 */
public final class SpeedClock {
	
	/**
	 * Value for time variables, indicating that the value hasn't been set.
	 */
	public static final int UNSET = -1;

	/**
	 * Week counts start at 0 for the first weekday, so valid times run from 0 to SECONDS_PER_WEEK
	 * - 1 (604799).
	 */
	public static int SECONDS_PER_HOUR = 60 * 60; 
	
	public static int SECONDS_PER_DAY = 24 * SECONDS_PER_HOUR;

	public static int SECONDS_PER_WEEK = 7 * SECONDS_PER_DAY;
	
	public static int currentWeekSecond() {
		final LocalDateTime now = LocalDateTime.now();
		// ISO day 1 maps to index 0; e.g. Tuesday 01:02:03 gives ((1*24+1)*60+2)*60+3 = 90123.
		return (((now.getDayOfWeek().getValue() - 1) * 24 + now.getHour()) * 60 + now.getMinute()) * 60 + now.getSecond();
	}

	public static int currentDaySecond() {
		final LocalDateTime now = LocalDateTime.now();
		return (now.getHour() * 60 + now.getMinute()) * 60 + now.getSecond();
	}
	
	private final AtomicInteger currentTime;
	
	private final AtomicBoolean running;
	
	private final TimeSettings source;
	
	private final ResourceSet notifier;
	
	private final ListenerList<ItemListener3> stateListeners = ListenerList.create();
	
	private final ListenerList<ViewportListener> timeListeners = ListenerList.create();

	/**
	 * Construct a clock
	 * @param source World settings
	 */
	public SpeedClock(final TimeSettings source) {
		this.source = source;
		this.currentTime = new AtomicInteger(UNSET);
		this.running = new AtomicBoolean(false);
		this.notifier = new ResourceSet(this);
	}
	
	public final ResourceSet getNotifier() {
		return this.notifier;
	}
	
	/**
	 * Access the current time/range/source status
	 * @return Current state
	 */
	public TimeConfig getSourceState() {
		return this.source.getTimeConfig();
	}
	
	/**
	 * Check if the clock is running.
	 * @return <code>true</code> if the clock is running. 
	 */
	public boolean isRunning() {
		return this.running.get();
	}
	
	/**
	 * Enable/disable the clock
	 * @param active Setting, <code>true</code> to enable the clock.
	 */
	public void setSourceEnabled(final boolean active) {
		this.source.setEnabled(active);
	}
	
	/**
	 * Toggle the enabled state of the clock source
	 */
	public void toggle() {
		setSourceEnabled(!isRunning());
	}
	
	/**
	 * Set the timer to running or paused, fire notifications
	 * @param running Running value to set.
	 * @return Flag that is true if the value has changed.
	 */
	public boolean setRunning(final boolean running) {
		// getAndSet reports an unchanged value atomically, so concurrent callers notify only once
		// per change.
		if (this.running.getAndSet(running) == running) {
			return false;
		}
		notifyStateListeners();
		notifyRunning(running);
		return true;
	}
	
	/**
	 * Set the timer to an absolute moment
	 * @param time Time (s) 
	 */
	public void setTime(final int time) {
		// Writes to the settings source, not the clock count; the count changes only through
		// setTimeAndNotify.
		this.source.setCount(time);
	}
	
	/**
	 * Set the timer to an absolute moment
	 * @param day Weekday
	 * @param seconds Seconds (truncated to a single day)
	 */
	public void setDayTime(final Weekday day, final int seconds) {
		// Seconds wrap within one day, e.g. day index 1 with 90000 s gives 86400 + 3600 = 90000.
		final int snippet = day.getValue() * SECONDS_PER_DAY + seconds % SECONDS_PER_DAY;
		this.source.setCount(snippet);
	}
	
	/**
	 * Set the timer to an absolute moment using time parts
	 * @param day Day to set
	 * @param hour Hour to set (0-23)
	 * @param minute Minute to set (0-59)
	 * @param second Second to set (0-59)
	 */
	public void setDateTime(final Weekday day, final int hour, final int minute, final int second) {
		setTime((((day.getValue() * 24 + hour) * 60 + minute) * 60) + second);
	}

	/**
	 * Notify the time listeners of a new minute
	 * @param day Day of the week
	 * @param hour Hour (0-23)
	 * @param minute Minute (0-59)
	 */
	void notifyTime(final Weekday day, final int hour, final int minute) {
		this.timeListeners.fire((listener) -> listener.onViewportResize(day, hour, minute));
	}
	
	/**
	 * Check if the current timestamp matches the time target. 
	 * @param maybe Timestamp to compare
	 * @return <code>true</code> if the timestamp matches the current time.
	 */
	public boolean matches(final DayTimestamp maybe) {
		// An unset timestamp never matches, even though it has no hour or minute to compare.
		if (maybe.isUnset()) {
			return false;
		}
		final int time = getTime();
		if (time == UNSET) {
			return false;
		}
		final WeekdaySet listFilter = maybe.getDay();
		if (!listFilter.isAll()) {
			if (!listFilter.contains(dayOf(time))) {
				return false;
			}
		}
		if (maybe.hasHour()) {
			if (maybe.getHour() != hourOf(time)) {
				return false;
			}
		}
		if (maybe.hasMinute()) {
			if (maybe.getMinute() != minuteOf(time)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Convert a day and a time of day to seconds in the week
	 * @param day Weekday
	 * @param seconds Seconds (truncated to a single day)
	 * @return Seconds since the start of the week.
	 */
	public static final int toSeconds(final Weekday day, final int seconds) {
		return day.getValue() * SECONDS_PER_DAY + seconds % SECONDS_PER_DAY;
	}

	/**
	 * Set the timer to an absolute moment, fire notifications. Only updates the
	 * clock if the new time has changed.
	 * 
	 * @param time Time (s)
	 * @return <code>true</code> if the time has been set (notifications are fired).
	 */
	public boolean setTimeAndNotify(final int time) {
		// getAndSet makes the change check and the store atomic with respect to other setters.
		final int previous = this.currentTime.getAndSet(time);
		if (previous == time) {
			return false;
		}
		notifyStateListeners();
		final int pmin = previous / 60;
		final int nmin = time / 60;
		// Time listeners fire only when the minute changes, so ticks within one minute notify
		// state listeners only.
		if (pmin != nmin && time != UNSET) {
			final int hours = nmin / 60;
			// E.g. time 90123 gives nmin 1502, hours 25: day index 1, hour 1, minute 2.
			notifyTime(Weekday.fromValue(hours / 24), hours % 24, nmin % 60);
		}
		return true;
	}

	/**
	 * Extract the days from the timer output
	 * @param time Zero or positive clock count (s)
	 * @return Weekday index
	 */
	public static final Weekday dayOf(final int time) {
		return Weekday.fromValue(time / SECONDS_PER_DAY);
	}

	/**
	 * Extract the time part (second of the day) from the timer output
	 * @param time Zero or positive clock count (s)
	 * @return Seconds since 00:00:00 hours.
	 */
	public static final int secondOfDay(final int time) {
		return time % SECONDS_PER_DAY;
	}

	/**
	 * Extract the hour of the day from the timer output
	 * @param time Zero or positive clock count (s)
	 * @return Hour of the day (0-23)
	 */
	public static final int hourOf(final int time) {
		return (time / SECONDS_PER_HOUR) % 24;
	}

	/**
	 * Extract the minutes from the timer output
	 * @param time Zero or positive clock count (s)
	 * @return Minutes (0-59)
	 */
	public static final int minuteOf(final int time) {
		return (time / 60) % 60;
	}

	/**
	 * Extract the seconds from the timer output
	 * @param time Zero or positive clock count (s)
	 * @return Seconds (0-59)
	 */
	public static final int secondOf(final int time) {
		return time % 60;
	}


	/**
	 * Set the clock to the current time of the week.
	 */
	public void resetToNow() {
		setTime(currentWeekSecond());
	}
	
	/**
	 * Set the clock to the time at the start of the range.
	 */
	public void jumpToStart() {
		setTime(this.source.getTimeConfig().getRange().getStart());
	}

	/**
	 * Clear the clock
	 */
	public void clearTime() {
		// -1 equals UNSET, the marker for a clock that has no time.
		setTime(-1);
	}
	
	/**
	 * Format the clock
	 * @return Formatted clock
	 */
	public final String formatTime() {
		return TimeFormat.formatTimeOfDay(getTime());
	}
	
	@Override
	public String toString() {
		return formatTime();
	}

	public void addStateListener(final ItemListener3 listener) {
		this.stateListeners.add(listener);
	}
	
	public void removeStateListener(final ItemListener3 listener) {
		this.stateListeners.remove(listener);
	}
	
	public void addTimeListener(final ViewportListener listener) {
		this.timeListeners.add(listener);
	}
	
	public void removeTimeListener(final ViewportListener listener) {
		this.timeListeners.remove(listener);
	}
	
	void notifyRunning(final boolean running) {
		this.timeListeners.fire((listener) -> listener.onViewportToggle(running));
	}
	
	void notifyStateListeners() {
		this.stateListeners.fire((listener) -> listener.onItem(this));
	}
	
	/**
	 * Get the current clock count
	 * @return Zero or a positive number of seconds, or <code>-1</code> if the clock is not set.
	 */
	public int getTime() {
		return this.currentTime.get();
	}
	
	/**
	 * Get the day of the current time.
	 * @return Day of the week.
	 */
	public Weekday getDay() {
		return dayOf(this.currentTime.get());
	}
	
	/**
	 * Get the part of the day for the current time
	 * @return Seconds since 00:00:00 hours.
	 */
	public int getSecondOfDay() {
		return secondOfDay(this.currentTime.get());
	}
	
	/**
	 * Get the current hour of the day for the current time
	 * @return Hour 0-23
	 */
	public int getHourOfDay() {
		return hourOf(this.currentTime.get());
	}

	/**
	 * Get the current minute for the current time
	 * @return Minutes 0-59
	 */
	public int getMinute() {
		return minuteOf(this.currentTime.get());
	}
	
	/**
	 * Get the seconds from clock when it is set
	 * @return Second
	 */
	public int getSecond() {
		return secondOf(this.currentTime.get());
	}

}
