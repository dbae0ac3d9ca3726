package nl.gallafen.util;

/**
 * The translated texts of buttons and labels, looked up by key in the program's messages.
 */
public final class Labels {

	private Labels() {
	}

	/**
	 * @param key the resource string key
	 * @return the translated text, as {@link Messages#get(String)} gives it
	 */
	public static String get(String key) {
		return Messages.get(key);
	}
}
