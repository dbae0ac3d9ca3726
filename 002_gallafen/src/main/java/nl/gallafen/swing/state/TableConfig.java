package nl.gallafen.swing.state;

import javax.swing.JTabbedPane;
import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves the layout of a view: the columns of a table, or the selected tab of a
 * tabbed pane.
 */
public final class TableConfig {

	public static void load(JTable table, ConfigElement element) {
		TableState.load(table, element);
	}

	public static void save(JTable table, ConfigElement element) {
		TableState.save(table, element);
	}

	public static void load(JTabbedPane tabs, ConfigElement element) {
		TabState.restore(tabs, element);
	}

	public static void save(JTabbedPane tabs, ConfigElement element) {
		TabState.store(tabs, element);
	}

	private TableConfig() {
		// class cannot be instantiated
	}
}
