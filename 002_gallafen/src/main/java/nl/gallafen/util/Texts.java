package nl.gallafen.util;

/**
 * The texts of the program in the language of the user, by message key.
 */
public final class Texts {

	/**
	 * @param key message key
	 * @return the text of the key, as {@link Messages#get(String)}
	 */
	public static String get(String key) {
		return Messages.get(key);
	}

	private Texts() {
		// class cannot be instantiated
	}
}
