package nl.gallafen.util;

import java.util.Locale;
import java.util.Set;

public enum Weekday implements Day {
	
	/**
	 * Values run from 0 to 6 with Monday first; getBitMask and fromValue depend on this numbering.
	 */
	MONDAY      (0),
	TUESDAY     (1),
	WEDNESDAY   (2),
	THURSDAY    (3),
	FRIDAY      (4),
	SATURDAY    (5),
	SUNDAY      (6);


	/** Map the numeric value to the object. */
	private final static EnumLookup  lookup =
			EnumLookup.of(Weekday.values());


	/**
	 * Static lookup to obtain a weekday based on its numeric value.
	 * 
	 * @param value the week day value, for instance <code>3</code> for
	 *              Thursday.
	 * @return a valid weekday object corresponding this index value.
	 */
	public static final Weekday fromValue(int value) {
		// Out-of-range values are wrapped by cycle starting from Monday, so for example 7 is
		// expected to give Monday again.
		return (Weekday)lookup.cycle(value, MONDAY);
	}


	/**
	 * Get the set of all weekdays.
	 * 
	 * @return a set with all weekdays included.
	 */
	public static Set allDays() { return lookup.all(); }


	/* ------------------------------------------------------------
	 * Instance implementation
	 */

    private final int   value;
    private final String displayName;


    private Weekday(int value) {
    	this.value = value;
    	// The display name is fixed when the enum loads, in the Messages locale of that moment; a
    	// later forLocale switch does not change it.
    	this.displayName = Messages.getString("week." + name().toLowerCase(Locale.ROOT));
    }


	/** @return the numeric value of the day for sorting  purposes. */
    @Override
    public int getValue() { return value; }


    /** @return the bit mask to use when combining weekdays in a calendar. */
    public int getBitMask() { return 1 << value; }


    /** @return the name of the week day to be used in user interfaces. */
    public String getDisplayName() { return displayName; }


    /** {@inheritDoc} */
    @Override
    public String toString() { return displayName; }


    /**
	 * Get the week day a specific number of cycles after the current day.
	 *
	 * <p>To get the day following the current one specify <code>1</code>.
	 * Use <code>-1</code> for one cycle back.</p>
	 *
	 * @param offset interval measured in number of weekdays.
	 * @return a valid WeekDay instance at the specified cyclical interval
	 * before or behind the current object.
	 */
	public Weekday plus(int offset) {
		return (Weekday)lookup.cycle(offset, this);
	}


    /**
	 * Get the day a specific number of positions after or before the current day.
	 *
	 * <p>To get the day after the current day specify <code>1</code>.
	 * Use <code>-1</code> for one day before.</p>
	 *
	 * @param offset interval measured in number of weekdays.
	 * @return a valid WeekDay instance at the specified cyclical interval
	 * before or behind the current object.
	 */
	public Day offset(int offset) { return plus(offset); }


    @Override
    public Day lookup(int value) { return fromValue(value); }
}
