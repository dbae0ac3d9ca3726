package nl.gallafen.collection;

import java.util.Collections;
import java.util.Map;

/**
 * Read-only view of named properties, backed by the map it is made of.
 */
public final class PropertyMap {

	public static PropertyMap of(Map map) {
		return new PropertyMap(map == null ? Collections.emptyMap() : map);
	}

	private final Map map;

	private PropertyMap(Map map) {
		this.map = map;
	}
}
