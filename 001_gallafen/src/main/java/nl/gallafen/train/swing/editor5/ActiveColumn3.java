/*
 * Table column showing whether an item is active: Element2 items report their own isActive flag,
 * and every other kind of item shows as active.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.Element2;
import nl.gallafen.train.model.ItemData;

class ActiveColumn3 extends SelectableColumn {
	ActiveColumn3(ItemTableModel6 owner, String key, Class columnClass) {
		super(key, columnClass);
		this.owner = owner;
	}

	@Override
	public Object getValue(SelectableItem row) {
		ItemData item = row.getItem();
		return item instanceof Element2 ? Boolean
				.valueOf(((Element2) item).isActive()) : Boolean.TRUE;
	}

	final ItemTableModel6 owner;
}
