package nl.gallafen.train.devices;

import java.util.Comparator;

/**
 * Orders device records by serial string, then by id.
 */
final class SerialComparator implements Comparator {

	/*
	 * Comparator.
	 */

	public int compareSerials(DeviceRecord a, DeviceRecord b) {
		String nameA = (String) a.get(PropertyKey.SERIAL);
		String nameB = (String) b.get(PropertyKey.SERIAL);
		// Records without a serial sort after those with one; ties fall back to the id.
		int diff = nameA == null ? (nameB == null ? 0 : 1) : (nameB == null ? -1 : nameA.compareTo(nameB));
		// Id subtraction can overflow for ids far apart in sign.
		return diff == 0 ? (a.getId() - b.getId()) : diff;
	}

	@Override
	public int compare(Object a, Object b) {
		return compareSerials((DeviceRecord) a, (DeviceRecord) b);
	}
}
