package nl.gallafen.train.swing.text.keys;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Titles of the kinds of item that the renderers show; each title is the message whose key is
 * the constant's name in lower case.
 */
public enum TitleKey {

	DECODER,
	ELEMENT,
	RELAY,
	SIGNAL;

	private final String key;

	private TitleKey() {
		key = name().toLowerCase(Locale.ROOT).replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return Messages.get(key);
	}
}
