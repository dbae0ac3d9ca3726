/*
 * Orders device records by ascending id alone, found by subtracting the ids.
 */
package nl.gallafen.train.devices;

import java.util.Comparator;

final class NameComparator implements Comparator {

	/*
	 * Comparator.
	 */

	public int compareNames(DeviceRecord a, DeviceRecord b) {
		return a.getId() - b.getId();
	}

	public int compare(Object a, Object b) {
		return compareNames((DeviceRecord) a, (DeviceRecord) b);
	}
}
