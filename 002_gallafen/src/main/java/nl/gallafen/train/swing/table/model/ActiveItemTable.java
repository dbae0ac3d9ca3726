package nl.gallafen.train.swing.table.model;

import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.swing.table.column.ActiveColumn;
import nl.gallafen.train.swing.table.column.DescriptionColumn;
import nl.gallafen.train.swing.table.column.NameColumn;

/**
 * Item table with columns, in order: active, name and description, read through the keys of the
 * kind of item it lists.
 */
public final class ActiveItemTable 
	extends AbstractTableModel2 
{
	private static final long serialVersionUID = 4403187265219436310L;

	public ActiveItemTable(StateFlags active, StateFlags name, StateFlags description) {
		addColumn(new ActiveColumn(active));
		addColumn(new NameColumn(name));
		addColumn(new DescriptionColumn(description));
	}
}
