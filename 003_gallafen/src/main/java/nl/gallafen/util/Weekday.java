/*
 * Days of the week indexed 0 for Monday to 6 for Sunday. Each day has a one-bit mask and a label
 * that Messages supplies under "week." plus its lower-case name.
 */
package nl.gallafen.util;

import java.util.Set;

public enum Weekday implements Ordinal {

    MONDAY(0), TUESDAY(1), WEDNESDAY(2), THURSDAY(3), FRIDAY(4), SATURDAY(5), SUNDAY(6);

    private static final OrdinalMap LOOKUP = OrdinalMap.of(values());

    public static final Weekday fromIndex(int index) {
        return (Weekday) LOOKUP.getOrDefault(index, MONDAY);
    }

    @SuppressWarnings("unchecked")
    public static Set allDays() {
        return LOOKUP.getValueSet();
    }

    private final int index;

    private final String label;

    private Weekday(int index) {
        this.index = index;
        // The label is a final field set once when the enum initialises; toString returns it
        // instead of the enum name.
        label = Messages.getMessage("week." + name().toLowerCase());
    }

    @Override
    public int getOrdinal() {
        return index;
    }

    public int bitMask() {
        // MONDAY gives 1 and SUNDAY 64; all seven masks ORed together give 0x7F.
        return 1 << index;
    }

    public String getLabel() {
        return label;
    }

    public Weekday ofIndex(int index) {
        return (Weekday) LOOKUP.getOrDefault(index, this);
    }

    public Weekday next() {
        // SUNDAY 6 gives (6+1)%7 = 0, MONDAY.
        return ofIndex((index + 1) % 7);
    }

    public Weekday previous() {
        // Adding 6 instead of subtracting 1 keeps the value non-negative: MONDAY 0 gives 6,
        // SUNDAY.
        return ofIndex((index + 6) % 7);
    }

    @Override
    public Ordinal withOrdinal(int ordinal) {
        return ofIndex(ordinal);
    }

    @Override
    public String toString() {
        return label;
    }

}
