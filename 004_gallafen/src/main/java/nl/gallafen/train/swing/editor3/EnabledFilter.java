/*
 * Item filter that accepts an item only when the item reports itself read-only. The Object
 * overload casts, so any item that is not a ReadOnlyDescribed throws ClassCastException.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.train.model.ReadOnlyDescribed;

final class EnabledFilter implements ItemFilter
{
	public boolean accept(ReadOnlyDescribed item)
	{
		return item.isReadOnly();
	}

	@Override
	public boolean accept(Object item)
	{
		return accept((ReadOnlyDescribed)item);
	}
}
