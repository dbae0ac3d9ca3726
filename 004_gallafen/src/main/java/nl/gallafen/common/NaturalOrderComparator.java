package nl.gallafen.common;

import java.util.Comparator;

/**
 * Compares strings so runs of digits are ordered by numeric value and other runs by the delegate,
 * giving "file2" before "file10".
 */
public final class NaturalOrderComparator implements Comparator {
    private final Comparator delegate;

    public static NaturalOrderComparator naturalOrder() {
        // Non-digit runs are compared with String.compareTo, so upper case sorts before lower
        // case.
        return new NaturalOrderComparator(new CaseSensitiveComparator());
    }

    public static NaturalOrderComparator caseInsensitiveOrder() {
        return new NaturalOrderComparator(new CaseInsensitiveComparator());
    }

    public static NaturalOrderComparator of(Comparator comparator) {
        return new NaturalOrderComparator(comparator);
    }

    private NaturalOrderComparator(Comparator delegate) {
        this.delegate = delegate;
    }

    private boolean isDigitChar(char c) {
        return Character.isDigit(c);
    }

    // true if s begins with a numerical digit, otherwise false
    private boolean startsWithDigit(String s) {
        return (s.length() > 0) ? isDigitChar(s.charAt(0)) : false;
    }

    // returns the run of digits or non-digits that begins at start, with the
    // leading zeros of a number dropped. For example, chunkAt("abc123", 3)
    // returns "123".
    private String chunkAt(String s, int start) {
        int length = s.length();
        if (length == 0) {
            return "";
        }
        char c = s.charAt(start);
        boolean isDigit = isDigitChar(c);
        int end = start + 1;
        // A run continues while each char has the same digit-ness as the first; for "abc123" at 0
        // it ends at 3.
        while (end < length && isDigitChar(s.charAt(end)) == isDigit) {
            end++;
        }
        if (isDigit) {
            // skip leading zeros - but leave at least one (0 vs 000)
            for (int i = start; i < end - 1; i++) {
                if (s.charAt(i) != '0') {
                    break;
                }
                start++;
            }
        }
        return s.substring(start, end);
    }

    // index just past the run of digits or non-digits that begins at start
    private int runEnd(String s, int start) {
        boolean isDigit = isDigitChar(s.charAt(start));
        int end = start + 1;
        while (end < s.length() && isDigitChar(s.charAt(end)) == isDigit) {
            end++;
        }
        return end;
    }

    public int compareStrings(String s1, String s2) {
        int l1 = s1.length();
        int l2 = s2.length();
        int i1 = 0;
        int i2 = 0;
        while (i1 < l1 && i2 < l2) {
            // The chunks and the run ends are both taken from the same start, so the indexes stay
            // in step with the chunks compared.
            String chunk1 = chunkAt(s1, i1);
            String chunk2 = chunkAt(s2, i2);
            i1 = runEnd(s1, i1);
            i2 = runEnd(s2, i2);
            // true if we're comparing two numbers,
            // as opposed to strings
            if (startsWithDigit(chunk1) && startsWithDigit(chunk2)) {
                int count = chunk1.length();
                // If lengths differ, then the shorter length number is
                // smaller, eg. (8 less then 10) not (10 less then 8)
                int diff = count - chunk2.length();
                if (diff != 0) {
                    // Leading zeros were stripped, so the digit count orders the values: "8" has 1
                    // digit and "10" has 2.
                    return diff;
                } else {
                    // peel off chars off from each string as numbers.
                    // NB. We already know the lengths are the same
                    for (int nidx = 0; nidx < count; nidx++) {
                        // Equal-length digit strings compare in the same order as their numeric
                        // values, char by char.
                        diff = chunk1.charAt(nidx) - chunk2.charAt(nidx);
                        if (diff != 0) {
                            return diff;
                        }
                    }
                }
            } else {
                // non-numeric chunks are compared by the delegate
                int diff = delegate.compare(chunk1, chunk2);
                if (diff != 0) {
                    return diff;
                }
            }
        }
        // the longest string wins if everything else is identical..
        return l1 - l2;
    }

    public int compare(Object o1, Object o2) {
        // Throws ClassCastException if either argument is not a String.
        return compareStrings((String)o1, (String)o2);
    }
}
