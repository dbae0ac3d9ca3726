package nl.gallafen.util;

/**
 * Helpers for the texts that are shown in a style, such as the texts of labels.
 */
public final class StyleUtil {

	/**
	 * Makes every line break a single line feed and drops the blanks at the end of each line and
	 * the empty lines at the end of the text, so that equal texts are stored alike.
	 *
	 * @param text the text as entered, not null
	 * @return the normalized text
	 */
	public static String normalize(String text) {
		String[] lines = text.split("\r\n|\r|\n", -1);
		StringBuilder result = new StringBuilder(text.length());
		for (String line : lines)
			result.append(line.stripTrailing()).append('\n');
		// Empty lines at the end are dropped, together with the break after the last line.
		int end = result.length();
		while (end > 0 && result.charAt(end - 1) == '\n')
			end--;
		return result.substring(0, end);
	}

	private StyleUtil() {
		// class cannot be instantiated
	}
}
