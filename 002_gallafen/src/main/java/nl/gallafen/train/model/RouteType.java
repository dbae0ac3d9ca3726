/*
 * Lists the route kinds, each with a label fetched when the enum loads under a key built from its
 * name, such as train.route.type.mixed for MIXED. Locale.ROOT keeps that key independent of the
 * default locale.
 */
package nl.gallafen.train.model;

import java.util.Locale;

import nl.gallafen.util.Messages;

public enum RouteType {
	DEFAULT,
	SHUNT,
	MIXED;
	
	private final String label; 
	
	private RouteType() {
		this.label = Messages.get("train.route.type." + name().toLowerCase(Locale.ROOT));
	}
	
	public String getLabel() {
		return label;
	}
	
	@Override
	public String toString() {
		return label;
	}
	
	public boolean isDefault() {
		return this == DEFAULT;
	}

	public boolean isShunt() {
		return this == SHUNT;
	}

	public boolean isMixed() {
		return this == MIXED;
	}

}
