/*
 * Adapts item group events to a ListenerControl: a group change, an added item or a removed item
 * each call handleChange with the group, while a cleared group triggers nothing.
 */
package nl.gallafen.train.layout;

import nl.gallafen.train.swing.render.ItemGroup;
import nl.gallafen.train.swing.render.ItemGroupListener;
import nl.gallafen.train.swing.render.TrackLayout;

class ControlListener implements ItemGroupListener
{
	final ListenerControl control;

	ControlListener(ListenerControl control)
	{
		this.control = control;
	}

	@Override
	public void onGroupChanged(ItemGroup layout)
	{
		this.control.handleChange(layout);
	}

	@Override
	public void onItemAdded(ItemGroup layout, TrackLayout item)
	{
		this.control.handleChange(layout);
	}

	@Override
	public void onItemRemoved(ItemGroup layout, TrackLayout item)
	{
		this.control.handleChange(layout);
	}

	@Override
	public void onGroupCleared(ItemGroup layout)
	{
	}
}
