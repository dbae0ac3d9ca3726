package nl.gallafen.swing.state;

import java.util.List;

import javax.swing.JTable;

import nl.gallafen.common.config.ConfigElement;

/**
 * Restores and saves the columns of a table: their order and widths.
 */
public final class TableState {

	/**
	 * Restores the column widths; a null node changes nothing.
	 */
	public static void restore(JTable table, ConfigElement element) {
		ViewState.restoreColumnWidths(table, element);
	}

	/**
	 * Restores the order and widths of the given columns; a null node changes nothing.
	 */
	public static void restore(JTable table, ConfigElement element, List columns) {
		ViewState.restoreColumns(table, element, columns);
	}

	public static void load(JTable table, ConfigElement element) {
		restore(table, element);
	}

	public static void save(JTable table, ConfigElement element) {
		ViewState.saveColumns(table, element);
	}

	public static void store(JTable table, ConfigElement element) {
		save(table, element);
	}

	public static void writeTable(JTable table, ConfigElement element) {
		save(table, element);
	}

	private TableState() {
		// class cannot be instantiated
	}
}
