package nl.gallafen.train.model;

import static java.lang.Character.isDigit;
import static nl.gallafen.util.ValueParser.parseInt;

import nl.gallafen.util.ResourceItem;

/**
 * Searches an interface configuration.
 * 
 */
public class ListSearch {

    public static final int NOT_FOUND = -1;
    
    /**
     * Looks for an element whose name has the given number after the name prefix.
     *
     * @param list the list to search
     * @param namePrefix the element name to find
     * @param index the value for the suffix of the name
     * 
     * @return the element or null when it is not found
     */
    public static ResourceItem findByName(NamedList list, String namePrefix, int index) {
        // An empty prefix returns null at once, since an empty query would match every name.
        if (namePrefix.length() == 0) {
            return null;
        }
        // Returns the first item in list order whose parsed number equals the index; a negative
        // index can match NOT_FOUND names.
        for (ResourceItem item : (Iterable<ResourceItem>) list) {
            int nameIndex = parseSuffixAfter(item.getName(), namePrefix);
            if (nameIndex == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * Looks for an element whose name has the given number before the name prefix.
     *
     * @param list the list to search
     * @param index the value that precedes the element name
     * @param namePrefix the element name to find
     * 
     * @return the element or null when it is not found
     */
    public static ResourceItem findByIndex(NamedList list, int index, String namePrefix) {
        if (namePrefix.isEmpty()) {
            return null;
        }
        for (ResourceItem item : (Iterable<ResourceItem>) list) {
            int nameIndex = parseSuffixBefore(item.getName(), namePrefix);
            if (nameIndex == index) {
                return item;
            }
        }
        return null;
    }

    /**
     * The integer that follows a query string
     * E.g. query "_Crossing_" and value "_Crossing_342" returns 342
     *
     * @param name the value string from which the index must be parsed
     * @param query the string to find in the value string
     * 
     * @return the integer value following the query string or NOT_FOUND when there is none
     */
    public static final int parseSuffixAfter(String name, String query) {
        // Only the first occurrence of the query is checked, so a later occurrence followed by
        // digits is ignored.
        int index = name.indexOf(query);
        if (index < 0) {
            return NOT_FOUND;
        }
        int nameLength = name.length();
        int cur = index + query.length();
        while ((cur < nameLength) && isDigit(name.charAt(cur))) {
            ++cur;
        }
        // Returns NOT_FOUND when no digit follows the query.
        if (index + query.length() == cur) {
            return NOT_FOUND;
        }
        // Digit runs too long for an int fall back to NOT_FOUND.
        return parseInt(name.substring(index + query.length(), cur), NOT_FOUND);
    }

    /**
     * The integer that precedes a query string
     * E.g. query "_Turnout" and value "342_Turnout" returns 342
     *
     * @param name the value string from which the index must be parsed
     * @param query the string to find in the value string
     * 
     * @return the integer value preceding the query string or NOT_FOUND when there is none
     */
    public static final int parseSuffixBefore(String name, String query) {
        int index = name.indexOf(query);
        if (index < 0) {
            return NOT_FOUND;
        }
        // Scans left from just before the query over the digits, then steps forward to the first
        // digit.
        int cur = index - 1;
        while ((cur >= 0) && isDigit(name.charAt(cur))) {
            --cur;
        }
        ++cur;
        if (cur == index) {
            return NOT_FOUND;
        }
        return parseInt(name.substring(cur, index), NOT_FOUND);
    }

    private ListSearch() {
        // Only static helper methods: do not instantiate
    }
}
