/*
 * Static factories for hash sets sized to avoid rehashing up to an expected element count.
 */
package nl.gallafen.util;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Sets {

	private static final float loadFactor	= 0.75f;

	private static final int capacityFor(final int expectedSize) {
		// Capacity is size over the 0.75 load factor, rounded: 12 gives 16, whose threshold 16 ×
		// 0.75 = 12 holds all twelve.
		return Math.round(((float)expectedSize)/loadFactor);
	}
	
	public static Set newHashSet() {
		return new HashSet();
	}

	public static Set newHashSet(final int expectedSize) {
		return new HashSet(capacityFor(expectedSize), loadFactor);
	}

	public static Set newLinkedHashSet() {
		return new LinkedHashSet();
	}

	public static Set newLinkedHashSet(final int expectedSize) {
		return new LinkedHashSet(capacityFor(expectedSize), loadFactor);
	}
	
	private Sets() { }

}
