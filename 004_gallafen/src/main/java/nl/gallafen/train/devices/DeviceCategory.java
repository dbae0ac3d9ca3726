/*
 * Named list of device records with a shared EMPTY instance that has an empty name and no items.
 */
package nl.gallafen.train.devices;

import java.util.Collection;

import nl.gallafen.common.ImmutableList;

public final class DeviceCategory {

	private static final ImmutableList EMPTY_ITEMS = ImmutableList.empty();
	public static final DeviceCategory EMPTY = new DeviceCategory("", EMPTY_ITEMS);

	/*
	 * Static.
	 */

	public static DeviceCategory of(String name) {
		// Only this single-argument factory reuses EMPTY for an empty name. The other two always
		// build a new instance, even for an empty name with no items, and isEmpty still reports
		// true for such an instance.
		return name.length() == 0 ? EMPTY : new DeviceCategory(name, EMPTY_ITEMS);
	}

	public static DeviceCategory of(String name, DeviceRecord... items) {
		return new DeviceCategory(name, ImmutableList.ofArray(items));
	}

	public static DeviceCategory of(String name, Collection items) {
		return new DeviceCategory(name, ImmutableList.copyOf(items));
	}

	/*
	 * Object.
	 */

	private final String name;
	private final ImmutableList items;

	private DeviceCategory(String name, ImmutableList items) {
		this.name = name;
		this.items = items;
	}

	public boolean isEmpty() {
		return name.length() == 0 && items.isEmpty();
	}

	public String getName() {
		return name;
	}

	public ImmutableList getItems() {
		return items;
	}

	@Override
	public String toString() {
		return name;
	}
}
