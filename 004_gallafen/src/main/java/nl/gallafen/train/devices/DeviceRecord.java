/*
 * Device record made of an id, a map of property values keyed by the bare PropertyKey constant
 * strings, and a list of items. The map's key set is taken at construction as the property schema.
 * The values field keeps the caller's map object itself, so later changes to that map show through
 * get.
 */
package nl.gallafen.train.devices;

import java.util.Collection;
import java.util.Map;

import nl.gallafen.common.ImmutableList;
import nl.gallafen.common.ImmutableSet;

public class DeviceRecord {

	public static DeviceRecord create(int id, Map values, Collection items) {
		return new DeviceRecord(id, values, items);
	}

	private final int id;
	private final ImmutableSet propertySchema;
	private final Map values;
	private final ImmutableList items;

	protected DeviceRecord(int id, Map values, Collection items) {
		this.id = id;
		this.propertySchema = ImmutableSet.copyOf(values.keySet());
		this.values = values;
		this.items = ImmutableList.copyOf(items);
	}

	public final int getId() {
		return id;
	}

	public final String getName() {
		Object value = get(PropertyKey.NAME);
		// A missing name reads as an empty string; any other stored object is rendered through its
		// toString.
		return value == null ? "" : value.toString();
	}

	public ImmutableSet getPropertySchema() {
		return propertySchema;
	}

	public final Object get(String key) {
		return values.get(key);
	}

	public final ImmutableList getItems() {
		return items;
	}
}
