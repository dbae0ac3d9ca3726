/*
 * Holds a device address, a raw attribute map, a PropertyMap built from that map at construction,
 * and child entities, which create leaves empty. Subclasses are possible, but every getter is
 * final.
 */
package nl.gallafen.train.b.model;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.collection.PropertyMap;
import nl.gallafen.train.model.DeviceAddress;

public class Entity {
	
	public static Entity create(DeviceAddress address, Map properties) {
		return new Entity(address, properties, ImmutableList.empty());
	}
	
	public static Entity createWithChildren(DeviceAddress address, Map properties, ImmutableList children) {
		return new Entity(address, properties, children);
	}
	
	private final DeviceAddress address;
	private final PropertyMap properties;
	private final Map attributes;
	private final ImmutableList children;
	
	protected Entity(DeviceAddress address, Map attributes, ImmutableList children) {
		this.address = address;
		this.properties = PropertyMap.of(attributes);
		this.attributes = attributes;
		this.children = children;
	}
	
	public final DeviceAddress getAddress() {
		return address;
	}

	public final String getName() {
		Object name = getAttribute("name");
		// A missing name attribute reads as an empty string; any other value goes through
		// toString.
		return name == null ? "" : name.toString();
	}

	public final PropertyMap getProperties() {
		return properties;
	}

	public final Object getAttribute(String name) {
		return attributes.get(name);
	}
	
	public final ImmutableList getChildren() {
		return children;
	}
}
