package nl.gallafen.train.swing.editor5;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.ItemCollection;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.SignalList;
import nl.gallafen.train.swing.data.lists.WagonList;
import nl.gallafen.train.swing.models.lists.FeedbackList;
import nl.gallafen.train.swing.models.lists.RouteList;
import nl.gallafen.train.swing.selection.lists.AccessoryList;

/**
 * The items of one collection of the layout, in the collection's order, as the editors offer
 * them for choosing.
 */
final class LayoutItemList extends AbstractListModel implements SignalList, FeedbackList, AccessoryList, CarList, WagonList, RouteList,
	nl.gallafen.train.swing.data.lists.RouteList
{
	private static final long serialVersionUID = 1L;

	private final ItemCollection items;

	LayoutItemList(ItemCollection items)
	{
		this.items = items;
	}

	@Override
	public int getSize()
	{
		return items.count();
	}

	@Override
	public Object getElementAt(int index)
	{
		return items.getAll().get(index);
	}
}
