package nl.gallafen.swing.prefs;

import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.swing.state.TableState;

/**
 * Restores and saves the columns of a table in the preferences.
 */
public final class TableStateStore {

	/**
	 * Restores the columns from the node.
	 */
	public static void load(JTable table, ConfigElement settings) {
		TableState.load(table, settings);
	}

	/**
	 * Writes the columns into the node.
	 */
	public static void save(JTable table, ConfigElement settings) {
		TableState.save(table, settings);
	}

	private TableStateStore() {
		// class cannot be instantiated
	}
}
