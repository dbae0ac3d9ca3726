package nl.gallafen.common;

import java.util.Comparator;

/**
 * Orders strings by compareToIgnoreCase; non-String arguments throw ClassCastException.
 */
final class CaseInsensitiveComparator implements Comparator {
	
	public int compareStrings(String s1, String s2) {
		return s1.compareToIgnoreCase(s2);
	}
		
	public int compare(Object o1, Object o2) {
		return compareStrings((String)o1, (String)o2);
	}
}
