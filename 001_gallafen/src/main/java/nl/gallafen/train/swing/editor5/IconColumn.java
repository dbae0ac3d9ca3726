/*
 * Icon column of the item table: shows the given icon for entries whose status is marked, and
 * null, an empty cell, for all others.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.Icon;

import nl.gallafen.train.model.CatalogEntry;
import nl.gallafen.train.swing.tables.TextColumn;

class IconColumn extends TextColumn {
	IconColumn(ItemTable itemTable, Icon icon) {
		this.owner = itemTable;
		this.icon = icon;
	}

	@Override
	public Class getValueClass() {
		return Icon.class;
	}

	public Object getIconFor(CatalogEntry item) {
		return item.getStatus().isMarked() ? icon : null;
	}

	@Override
	public Object getValue(Object value) {
		return getIconFor((CatalogEntry) value);
	}

	final ItemTable owner;
	final Icon icon;
}
