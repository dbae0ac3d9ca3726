package nl.gallafen.swing.prefs;

import java.awt.Point;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves the scroll position of a scroll pane in the preferences.
 */
public final class ScrollPanePrefs {

	private static final String KEY_X = "scrollX";
	private static final String KEY_Y = "scrollY";

	/**
	 * Scrolls to the position kept in the node; a node without one leaves the position as it is.
	 */
	public static void load(JScrollPane scrollPane, ConfigElement settings) {
		JViewport viewport = scrollPane.getViewport();
		Point position = viewport.getViewPosition();
		int x = settings.getInt(KEY_X, position.x);
		int y = settings.getInt(KEY_Y, position.y);
		viewport.setViewPosition(new Point(x, y));
	}

	/**
	 * Writes the scroll position into the node.
	 */
	public static void save(JScrollPane scrollPane, ConfigElement settings) {
		Point position = scrollPane.getViewport().getViewPosition();
		settings.putInt(KEY_X, position.x);
		settings.putInt(KEY_Y, position.y);
	}

	private ScrollPanePrefs() {
		// class cannot be instantiated
	}
}
