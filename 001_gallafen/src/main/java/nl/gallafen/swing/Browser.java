package nl.gallafen.swing;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Opens web pages and files with the programs the system has for them. A page or file that
 * cannot be opened is logged as a warning; the caller goes on.
 */
public final class Browser {
	private static final Logger logger = Logger.getLogger(Browser.class.getName());

	private Browser() {
	}

	/**
	 * Tells whether the system has a browser to show web pages in.
	 */
	public static boolean isSupported() {
		return Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE);
	}

	/**
	 * Shows the web page at the given address in the system browser.
	 */
	public static void openUrl(String url) {
		if (!isSupported()) {
			logger.warning("No browser to open " + url);
			return;
		}
		try {
			Desktop.getDesktop().browse(new URI(url));
		} catch (IOException | URISyntaxException exc) {
			logger.log(Level.WARNING, "Cannot open " + url, exc);
		}
	}

	/**
	 * Opens the file with the program the system has for its type.
	 */
	public static void openFile(File file) {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			logger.warning("No program to open " + file);
			return;
		}
		try {
			Desktop.getDesktop().open(file);
		} catch (IOException | IllegalArgumentException exc) {
			logger.log(Level.WARNING, "Cannot open " + file, exc);
		}
	}
}
