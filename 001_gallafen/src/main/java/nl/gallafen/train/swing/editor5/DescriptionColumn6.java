/*
 * Text column of the item table that shows the description of each row's wrapped item.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.ItemData;

class DescriptionColumn6 extends SelectableColumn {
	DescriptionColumn6(ItemTableModel6 owner, String key, Class columnClass) {
		super(key, columnClass);
		this.owner = owner;
	}

	@Override
	public Object getValue(SelectableItem row) {
		return row.getItem().getDescription();
	}

	final ItemTableModel6 owner;
}
