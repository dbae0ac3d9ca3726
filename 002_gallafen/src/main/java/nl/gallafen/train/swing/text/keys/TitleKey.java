package nl.gallafen.train.swing.text.keys;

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
		key = name().toLowerCase().replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return Messages.get(key);
	}
}
