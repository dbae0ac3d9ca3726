package nl.gallafen.swing.state;

import javax.swing.JTabbedPane;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves which tab of a tabbed pane is selected.
 */
public final class TabState {

	/**
	 * Selects the saved tab again; a null node or a tab that is gone changes nothing.
	 */
	public static void restore(JTabbedPane tabs, ConfigElement element) {
		ViewState.restoreTab(tabs, element);
	}

	public static void store(JTabbedPane tabs, ConfigElement element) {
		ViewState.saveTab(tabs, element);
	}

	public static void save(JTabbedPane tabs, ConfigElement element) {
		store(tabs, element);
	}

	private TabState() {
		// class cannot be instantiated
	}
}
