package nl.gallafen.train.swing.controls;

import java.util.Locale;

import nl.gallafen.util.Messages;

/**
 * Captions of the kinds of layout item that the renderers name.
 */
public final class Captions {

	/**
	 * A caption; its label is the message whose key is the constant's name in lower case, with
	 * dots for underscores (TWIN_SWITCH gives "twin.switch").
	 */
	public enum Caption {

		BLOCK,
		DECODER,
		INTERFACE_CONFIG,
		RELAY,
		SETTINGS,
		SOUND_CONFIG,
		STATION,
		TRANSFER,
		TURNOUT,
		TURNTABLE,
		TWIN_SWITCH;

		private final String key;

		private Caption() {
			key = name().toLowerCase(Locale.ROOT).replace('_', '.');
		}

		public String getKey() {
			return key;
		}

		public String getLabel() {
			return Messages.get(key);
		}
	}

	private Captions() {
	}
}
