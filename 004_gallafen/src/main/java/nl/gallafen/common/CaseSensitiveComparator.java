package nl.gallafen.common;

import java.util.Comparator;

/**
 * Orders strings by String.compareTo; non-String arguments throw ClassCastException.
 */
final class CaseSensitiveComparator implements Comparator {
	
	public int compareStrings(String s1, String s2) {
		return s1.compareTo(s2);
	}
	
	public int compare(Object o1, Object o2) {
		return compareStrings((String)o1, (String)o2);
	}
}
