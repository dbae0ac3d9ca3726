package nl.gallafen.train.swing.editor5;

import javax.swing.AbstractListModel;

import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.swing.data.lists.CarList;
import nl.gallafen.train.swing.data.lists.DisplayList;
import nl.gallafen.train.swing.data.lists.DocumentList;
import nl.gallafen.train.swing.data.lists.RelayList;
import nl.gallafen.train.swing.data.lists.SignalList;
import nl.gallafen.train.swing.data.lists.StationList;
import nl.gallafen.train.swing.data.lists.TrainTypeList;
import nl.gallafen.train.swing.data.lists.WagonList;
import nl.gallafen.train.swing.models.lists.FeedbackList;
import nl.gallafen.train.swing.models.lists.RouteList;
import nl.gallafen.train.swing.selection.lists.AccessoryList;

/**
 * The list an editor offers where the item lists keep no items of that kind: it holds nothing.
 */
final class EmptyItemList extends AbstractListModel
	implements FeedbackList, SignalList, RelayList, TrainTypeList, CarList, AccessoryList, RouteList,
		DocumentList, WagonList, StationList, DisplayList, nl.gallafen.train.swing.data.lists.RouteList
{
	private static final long serialVersionUID = 1L;

	static final EmptyItemList INSTANCE = new EmptyItemList();

	private EmptyItemList()
	{
	}

	@Override
	public int getSize()
	{
		return 0;
	}

	@Override
	public Object getElementAt(int index)
	{
		throw new IndexOutOfBoundsException("The list is empty: " + index);
	}

	/**
	 * No train type can be added to a list that keeps none.
	 */
	@Override
	public TrainType2 createTrainType(String name, String description, boolean active)
	{
		throw new UnsupportedOperationException("No train types are kept in this list");
	}
}
