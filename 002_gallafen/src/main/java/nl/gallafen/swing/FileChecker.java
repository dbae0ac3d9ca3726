package nl.gallafen.swing;

import java.io.File;

/**
 * Checks a document before it is handed to the desktop to be shown.
 */
public final class FileChecker {

	/**
	 * A document is valid when it is a regular file that can be read and is not empty; a file
	 * left behind by a failed download is empty.
	 *
	 * @param file the document
	 * @return true if the document can be opened
	 */
	public static boolean isValid(File file) {
		return file.isFile() && file.canRead() && file.length() > 0;
	}

	private FileChecker() {
	}
}
