package nl.gallafen.swing.state;

import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves the column widths of a table, as {@link TableState}.
 */
public final class TableStates {

	public static void restore(JTable table, ConfigElement element) {
		TableState.restore(table, element);
	}

	public static void store(JTable table, ConfigElement element) {
		TableState.save(table, element);
	}

	private TableStates() {
		// class cannot be instantiated
	}
}
