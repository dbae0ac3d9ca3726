package nl.gallafen.train.b.model;

import java.util.Map;

import nl.gallafen.util.ImmutableList;
import nl.gallafen.collection.PropertyMap;
import nl.gallafen.train.model.Address;

/**
 * Addressed item whose attribute map also backs a property map; the map is held as passed.
 */
public class Entity {
	
	public static Entity create(Address address, Map properties) {
		return new Entity(address, properties, ImmutableList.empty());
	}
	
	public static Entity createWithChildren(Address address, Map properties, ImmutableList children) {
		return new Entity(address, properties, children);
	}
	
	private final Address address;
	private final PropertyMap properties;
	private final Map attributes;
	private final ImmutableList children;
	
	protected Entity(Address address, Map attributes, ImmutableList children) {
		this.address = address;
		this.properties = PropertyMap.of(attributes);
		this.attributes = attributes;
		this.children = children;
	}
	
	public final Address getAddress() {
		return address;
	}

	/**
	 * Missing name attribute gives an empty string, never null.
	 */
	public final String getName() {
		Object name = getAttribute("name");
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
