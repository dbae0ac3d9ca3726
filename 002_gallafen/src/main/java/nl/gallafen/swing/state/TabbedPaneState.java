package nl.gallafen.swing.state;

import javax.swing.JTabbedPane;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves which tab of a tabbed pane is selected, as {@link TabState}.
 */
public final class TabbedPaneState {

	public static void restore(JTabbedPane tabs, ConfigElement element) {
		TabState.restore(tabs, element);
	}

	public static void store(JTabbedPane tabs, ConfigElement element) {
		TabState.store(tabs, element);
	}

	public static void save(JTabbedPane tabs, ConfigElement element) {
		TabState.store(tabs, element);
	}

	private TabbedPaneState() {
		// class cannot be instantiated
	}
}
