/*
 * Read-only table column that shows the description of the item held by each route entry.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.RouteItem;

class DescriptionColumn3 extends AbstractColumn {

	final AbstractItemPanel panel;

	DescriptionColumn3(final AbstractItemPanel panel, final String resourceKey) {
		super(resourceKey);
		this.panel = panel;
	}

	/**
	 * An entry without an item yields an empty string, so the cell shows blank instead of null.
	 */
	public Object getDescription(final RouteEntry row) {
		final RouteItem holder = row.getItem();
		return holder != null ? holder.getDescription() : "";
	}

	@Override
	public Object getValue(final Object row) {
		final RouteEntry item = (RouteEntry) row;
		return getDescription(item);
	}
}
