/*
 * Orders device records by ascending id alone, found by subtracting the ids.
 */
package nl.gallafen.train.devices;

import java.util.Comparator;

final class ModuleComparator implements Comparator {

	/*
	 * Comparator.
	 */

	public int compareModules(DeviceRecord a, DeviceRecord b) {
		return a.getId() - b.getId();
	}

	@Override
	public int compare(Object a, Object b) {
		return compareModules((DeviceRecord) a, (DeviceRecord) b);
	}
}
