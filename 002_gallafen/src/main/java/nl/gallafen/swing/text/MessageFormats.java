package nl.gallafen.swing.text;

import java.text.MessageFormat;

import nl.gallafen.util.Messages;

/**
 * Message formats built from the texts of the program.
 */
public final class MessageFormats {

	/**
	 * @return the format of the text with the given key
	 */
	public static MessageFormat forKey(String key) {
		return new MessageFormat(Messages.get(key));
	}

	private MessageFormats() {
		// class cannot be instantiated
	}
}
