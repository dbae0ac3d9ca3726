/*
 * Gives a table view its row count, column names and count, and numeric cell values, and lets
 * callers add and remove ItemListener2 listeners.
 */
package nl.gallafen.train.swing.listener;

import nl.gallafen.train.swing.dispatch.ItemListener2;

public interface TableModelView {
	int getRowCount2();

	String getColumnName2(final int index);

	int getColumnCount2();

	Number getValueAt2(final int row, final int col);

	void addListener(final ItemListener2 listener);

	void removeListener(final ItemListener2 listener);
}
