/*
 * Orders strings the way people read numbered names: each string is split into runs of digits and
 * non-digits, and the runs are compared in pairs, digit runs by numeric size and other runs by the
 * constant's fallback comparator. chunkAt extracts a run with its leading zeros dropped, while
 * runEnd gives how far the raw run reached, so both must be called with the same start. When every
 * paired run ties, the longer string sorts after, which still separates "007" from "7".
 */
package nl.gallafen.util;

import java.util.Comparator;

public enum AlphanumericComparator implements Comparator {
    CASE_SENSITIVE(new CaseSensitiveComparator()),

    INGORE_CASE(new CaseInsensitiveComparator());

    private static boolean startsWithDigit(String s) {
        return s.length() > 0 ? Character.isDigit(s.charAt(0)) : false;
    }

    /**
     * Returns the run starting at start with leading zeros removed but one digit kept: "007" gives
     * "7" and "000" gives "0", so equal numbers compare equal whatever their padding.
     */
    private static String chunkAt(String input, int start) {
        int length = input.length();

        if (length == 0) {
            return "";
        }

        char c = input.charAt(start);
        boolean digit = Character.isDigit(c);

        int offset = start + 1;
        for (; offset < length; offset++) {
            if (Character.isDigit(input.charAt(offset)) != digit) {
                break;
            }
        }

        if (digit && (c == '0')) {
            for (int i = start; i < (offset - 1); i++) {
                if (input.charAt(i) != '0') {
                    break;
                }

                start++;
            }
        }

        return input.substring(start, offset);
    }

    /**
     * Returns the index just past the run of all-digit or all-non-digit chars starting at start.
     */
    private static int runEnd(String input, int start) {
        boolean digit = Character.isDigit(input.charAt(start));
        int offset = start + 1;
        while (offset < input.length() && Character.isDigit(input.charAt(offset)) == digit) {
            offset++;
        }
        return offset;
    }

    private final Comparator fallback;

    AlphanumericComparator(Comparator fallback) {
        this.fallback = fallback;
    }

    public int compareStrings(String s1, String s2) {
        int length1 = s1.length();
        int length2 = s2.length();

        int start1 = 0;
        int start2 = 0;

        while (start1 < length1 && start2 < length2) {
            String chunk1 = chunkAt(s1, start1);
            // Advances past the whole run, leading zeros included; "007" moves start by 3.
            start1 = runEnd(s1, start1);

            String chunk2 = chunkAt(s2, start2);
            start2 = runEnd(s2, start2);

            // For two digit runs with zeros stripped, the longer run is the larger number, so
            // "a10" sorts after "a9" on lengths 2 against 1 before any digit is read; runs of
            // equal length fall to a digit-by-digit check.
            if (startsWithDigit(chunk1) && startsWithDigit(chunk2)) {
                int len1 = chunk1.length();
                int deltaL = len1 - chunk2.length();
                if (deltaL != 0) {
                    return deltaL;
                }

                for (int i = 0; i < len1; i++) {
                    int d = (chunk1.charAt(i) - chunk2.charAt(i));
                    if (d != 0) {
                        return d;
                    }
                }
            } else {
                // A digit run paired with a letter run also lands here and is ordered by the
                // fallback.
                int delta = fallback.compare(chunk1, chunk2);
                if (delta != 0) {
                    return delta;
                }
            }
        }

        return length1 - length2;
    }

    @Override
    public int compare(Object o1, Object o2) {
        // throws ClassCastException if one of the arguments (or both) is not a String.
        return compareStrings((String)o1, (String)o2);
    }
}
