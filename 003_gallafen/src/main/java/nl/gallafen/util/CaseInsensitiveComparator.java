package nl.gallafen.util;

import java.util.Comparator;

/**
 * compareToIgnoreCase order, used as the fallback for non-digit runs.
 */
final class CaseInsensitiveComparator implements Comparator {
    public int compareStrings(String str1, String str2) {
        return str1.compareToIgnoreCase(str2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // throws ClassCastException if one of the arguments (or both) is not a String.
        return compareStrings((String)o1, (String)o2);
    }
}
