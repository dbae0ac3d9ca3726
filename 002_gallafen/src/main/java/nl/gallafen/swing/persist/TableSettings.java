package nl.gallafen.swing.persist;

import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.ViewState;

/**
 * Keeps the columns of a table in a configuration node.
 */
public final class TableSettings {

	private TableSettings() {
	}

	public static void load(JTable table, ConfigElement node) {
		ViewState.restoreColumnWidths(table, node);
	}

	public static void save(JTable table, ConfigElement node) {
		ViewState.saveColumns(table, node);
	}
}
