/*
 * Text column of the item table that shows the name of each row's wrapped item, with no editing of
 * its own.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemData;

class NameColumn9 extends SelectableColumn {
	NameColumn9(ItemTableModel6 owner, String key, Class columnClass) {
		super(key, columnClass);
		this.owner = owner;
	}

	@Override
	public Object getValue(SelectableItem row) {
		return row.getItem().getName();
	}

	final ItemTableModel6 owner;
}
