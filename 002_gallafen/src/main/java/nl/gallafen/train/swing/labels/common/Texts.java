package nl.gallafen.train.swing.labels.common;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Titles of the kinds of item that the renderers show; each text is the message whose key is the
 * constant's name in lower case, with dots for underscores (RAIL_ITEM gives "rail.item").
 */
public enum Texts {

	ACTION_ELEMENT,
	RAIL_ITEM;

	private final String key;

	private Texts() {
		key = name().toLowerCase(Locale.ROOT).replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String text() {
		return Messages.get(key);
	}
}
