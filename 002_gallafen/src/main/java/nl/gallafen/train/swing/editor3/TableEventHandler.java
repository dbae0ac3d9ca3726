package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.swing.table.ObjectTable;

/**
 * Follows the selection of an object table: once it settles, the selected row is scrolled into
 * view, also when the keys of the panel moved it.
 */
final class TableEventHandler implements ListSelectionListener {

	private final ObjectTablePanel panel;
	private final ObjectTable table;

	TableEventHandler(ObjectTablePanel panel, ObjectTable table) {
		this.panel = panel;
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent event) {
		if (!event.getValueIsAdjusting() && this.panel.getSelectedItem() != null) {
			int row = this.table.getSelectedRow();
			this.table.scrollRectToVisible(this.table.getCellRect(row, 0, true));
		}
	}
}
