package nl.gallafen.train.swing.controls.text;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Titles of the kinds of item that the renderers show; each title is the message whose key is
 * the constant's name in lower case, with dots for underscores (TRAIN_TYPE gives "train.type").
 */
public enum ItemTitles {

	LOCOMOTIVE,
	SIGNAL,
	TRACK_ROUTE,
	TRAIN,
	TRAIN2,
	TRAIN_PORTS,
	TRAIN_SETTINGS,
	TRAIN_TYPE,
	TRAIN_VEHICLE,
	TURNOUT,
	TURNOUT_CONTROL;

	private final String key;

	private ItemTitles() {
		key = name().toLowerCase(Locale.ROOT).replace('_', '.');
	}

	public String getKey() {
		return key;
	}

	public String getText() {
		return Messages.get(key);
	}
}
