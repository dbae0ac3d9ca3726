package nl.gallafen.swing.tabs;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeListener;

/**
 * Listeners on a row of tabs: they hear when another tab is chosen.
 */
public final class TabSupport {

	private TabSupport() {
	}

	public static void addListener(JTabbedPane tabs, ChangeListener listener) {
		tabs.addChangeListener(listener);
	}

	public static void removeListener(JTabbedPane tabs, ChangeListener listener) {
		tabs.removeChangeListener(listener);
	}
}
