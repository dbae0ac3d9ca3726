package nl.gallafen.train.swing.editor3;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import nl.gallafen.swing.table.ItemTable;

class ItemTableSelectionListener implements ListSelectionListener
{
	final ItemTablePanel3 owner;
	final ItemTable table;

	ItemTableSelectionListener(ItemTablePanel3 owner, ItemTable table)
	{
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void valueChanged(ListSelectionEvent e)
	{
		// Acts once the selection settles: the selected row is scrolled into view, also when the
		// keys of the panel moved it.
		if (!e.getValueIsAdjusting()) {
			int row = table.getSelectedRow();
			if (row >= 0) {
				table.scrollRectToVisible(table.getCellRect(row, 0, true));
			}
		}
	}
}
