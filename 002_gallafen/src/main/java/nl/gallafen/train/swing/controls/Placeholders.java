package nl.gallafen.train.swing.controls;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Texts the formatters show where there is no item; each text is the message whose key is the
 * constant's name in lower case, with dots for underscores (NO_TRACK gives "no.track").
 */
public enum Placeholders {

	NO_CROSSING,
	NO_SIGNAL,
	NO_TRACK,
	NO_TRAIN;

	private final String key;

	private Placeholders() {
		key = name().toLowerCase(Locale.ROOT).replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return Messages.get(key);
	}
}
