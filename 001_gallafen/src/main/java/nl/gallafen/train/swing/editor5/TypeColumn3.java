/*
 * Table column that shows the type of the item held by each route entry, reporting the renderer's
 * value class as its own.
 */
package nl.gallafen.train.swing.editor5;

import nl.gallafen.train.model.RouteEntry;
import nl.gallafen.train.model.RouteItem;

class TypeColumn3 extends AbstractColumn {
	
	final nl.gallafen.swing.render.LabelRenderer renderer;
	final AbstractItemPanel panel;

	TypeColumn3(final AbstractItemPanel panel, final String resourceKey, final nl.gallafen.swing.render.LabelRenderer renderer) {
		super(resourceKey);
		this.panel = panel;
		this.renderer = renderer;
	}

	/**
	 * Returns null, not an empty string, for an entry without an item, unlike the name and
	 * description columns.
	 */
	public Object getType(final RouteEntry row) {
		final RouteItem holder = row.getItem();
		return holder != null ? holder.getType() : null;
	}
	
	@Override
	public Class getValueClass() {
		return renderer.getValueClass();
	}

	@Override
	public Object getValue(final Object row) {
		final RouteEntry item = (RouteEntry) row;
		return getType(item);
	}
}
