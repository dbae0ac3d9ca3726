/*
 * Immutable set of weekdays stored as a bit mask in which bit i stands for the day with index i.
 * It can be built from days, an EnumSet, a raw mask or parsed text. fromMask returns the shared
 * ALL constant for mask 0x7F and a new instance for any other mask; equals and hashCode compare
 * masks only. The remaining methods walk Weekday.allDays and test each day's bit to produce text
 * or an EnumSet.
 */
package nl.gallafen.util;

import java.util.Collection;
import java.util.EnumSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class WeekdaySet {

    private static final int ALL_MASK = 0x7f;

    public static final WeekdaySet ALL = new WeekdaySet(ALL_MASK);

    public static final WeekdaySet of(Weekday... days) {
        int mask = 0;
        // ORing makes duplicate days harmless; an empty argument list gives mask 0, an empty set
        // rather than ALL.
        for(Weekday day : days)
            mask |= day.getBitMask();
        return fromMask(mask);
    }

    public static final WeekdaySet ofSet(EnumSet set) {
        int mask = 0;
        for(Weekday day : (Collection<Weekday>) set)
            mask |= day.getBitMask();
        return fromMask(mask);
    }

    public static final WeekdaySet fromMask(int mask) {
        // The mask is kept as given, so only a mask of exactly 0x7F counts for isAll.
        if(mask == ALL.mask)
            return ALL;
        return new WeekdaySet(mask);
    }

    // Accepts a 7 character pattern (m-----s, '-' or ' ' for an excluded day)
    // or text containing full day names (monday, tuesday, etc.).
    public static final WeekdaySet parse(String days) {
        // Null or empty text means every day, while text that names no day gives an empty set.
        if(days == null || days.isEmpty())
            return ALL;
        int mask = 0;
        // The "day" test is case-sensitive: "tuesday" goes to the name branch, but "TUESDAY" is
        // read as a pattern and gives all seven days. The pattern "mtwtf--" sets bits 0 to 4, mask
        // 0x1F, Monday to Friday.
        if(days.length() == 7 && !days.contains("day"))
            for(int i = 0; i < 7; ++i) {
                char ch = days.charAt(i);
                // Any character other than '-' or space counts as included, so the letters
                // themselves are never checked.
                if(ch != '-' && ch != ' ')
                    mask |= (1 << i);
            }
        else {
            // Upper-casing matches the enum names. Because this is a substring search, "Monday,
            // Friday" sets MONDAY and FRIDAY, and unknown words are ignored.
            days = days.toUpperCase();
            Collection<Weekday> values = Weekday.allDays();
            for(Weekday value : values)
                if(days.contains(value.name()))
                    mask |= value.getBitMask();
        }
        return fromMask(mask);
    }

    private final int mask;

    private WeekdaySet(int mask) {
        this.mask = mask;
    }

    public boolean contains(Weekday day) {
        return (mask & day.getBitMask()) != 0;
    }

    public boolean isEmpty() {
        return mask == 0;
    }

    public boolean isAll() {
        return mask == ALL_MASK;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public int hashCode() {
        return mask;
    }

    @Override
    public boolean equals(Object other) {
        boolean result;
        if(this == other)
            result = true;
        else if(other == null || getClass() != other.getClass())
            result = false;
        else {
            WeekdaySet that = (WeekdaySet) other;
            result = mask == that.mask;
        }
        return result;
    }

    // Seven characters: the lower case first letter of each included day, '-' for the others.
    public String toPattern() {
        StringBuilder pattern = new StringBuilder(7);
        appendPattern(pattern, false);
        return pattern.toString();
    }

    public void appendPattern(StringBuilder pattern, boolean fullNames) {
        Set days = Weekday.allDays();
        for(Weekday day : (Collection<Weekday>) days)
            if((mask & (day.getBitMask())) != 0) {
                String name = fullNames ? day.getDisplayName() : day.name();
                // Only the first letter is kept, lower-cased, so Tuesday and Thursday both show as
                // 't'; the position, not the letter, tells days apart.
                var ch = name.charAt(0);
                ch = Character.toLowerCase(ch);
                pattern.append(ch);
            } else
                pattern.append('-');
    }

    public String joinNames(final int abbreviate, final String separator) {
        StringBuilder result = new StringBuilder();
        Set days = Weekday.allDays();
        for(Weekday day : (Collection<Weekday>) days)
            if((mask & (day.getBitMask())) != 0) {
                String name = day.getDisplayName();
                // The separator goes only between names, and an empty set gives "".
                if(result.length() > 0)
                    result.append(separator);
                // With abbreviate 3, a six-letter name keeps its first three letters; zero or less
                // keeps every name whole.
                if(abbreviate > 0 && name.length() > abbreviate)
                    result.append(name, 0, abbreviate);
                else
                    result.append(name);
            }
        return result.toString();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        Set values = Weekday.allDays();
        for(Weekday day : (Collection<Weekday>) values)
            if((mask & (day.getBitMask())) != 0) {
                if(result.length() > 0)
                    result.append(',');
                // Each day is appended through its toString, which in Weekday returns the label.
                result.append(day);
            }
        return result.toString();
    }

    public EnumSet toEnumSet() {
        // The set starts empty, and each day whose bit is set is added.
        EnumSet result = EnumSet.noneOf(Weekday.class);
        Set values = Weekday.allDays();
        for(Weekday day : (Collection<Weekday>) values)
            if((mask & (day.getBitMask())) != 0)
                result.add(day);
        return result;
    }

}
