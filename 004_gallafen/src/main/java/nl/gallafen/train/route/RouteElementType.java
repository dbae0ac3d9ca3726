/*
 * Kinds of route target. Each label is looked up in Messages under route.element.type followed by
 * the lowercase tag, e.g. route.element.type.block.
 */
package nl.gallafen.train.route;

import nl.gallafen.common.Messages;

/**
 * Specifies the type of a route target element
 */
public enum RouteElementType {
	BLOCK("block"),
	BLOCKS("blocks"),
	STATION("station");
	
	private final String label;
	
	private RouteElementType(String name) {
		this.label = Messages.get("route.element.type." + name);
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return label;
	}
}
