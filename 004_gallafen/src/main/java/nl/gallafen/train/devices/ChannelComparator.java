/*
 * Orders device records by ascending id, found by subtracting ids; the casts in compare reject
 * other element types.
 */
package nl.gallafen.train.devices;

import java.util.Comparator;

final class ChannelComparator implements Comparator {

	/*
	 * Comparator.
	 */

	public int compareChannels(DeviceRecord a, DeviceRecord b) {
		return a.getId() - b.getId();
	}

	public int compare(Object a, Object b) {
		return compareChannels((DeviceRecord) a, (DeviceRecord) b);
	}
}
