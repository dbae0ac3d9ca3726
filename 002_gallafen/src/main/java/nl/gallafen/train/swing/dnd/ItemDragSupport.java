package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.NamedList;

/**
 * Drag support for items of a named list; the transfer carries the item's name, which is looked up
 * again on drop.
 */
public abstract class ItemDragSupport extends DragHandler
	{
	private final NamedList list;

	public ItemDragSupport(NamedList list,
						   int dragAction)
		{
		super(dragAction);
		this.list = list;
		}

	/**
	 * Both hooks refuse by default; subclasses override the ones they need.
	 */
	protected boolean acceptsItem(Item dropItem,
								  Point p,
								  int dragAction)
		{
		return false;
		}

	protected boolean dropItem(Item dropItem,
							   Point p,
							   int dragAction)
		{
		return false;
		}

	protected Item itemFrom(Transferable t)
		{
		String name = DragSupport.textFromTransferable(t);

		// A missing name gives no item, and so does a name not in the list, if get returns null
		// for it.
		return (name != null ? list.get(name) : null);
		}

	@Override
	public void dragGestureRecognized(DragGestureEvent e)
		{
		Item item = itemAt(e);

		if (item != null)
			{
			Transferable t = DragSupport.toTransferable(item);

			// No drag starts when there is no item under the gesture or it cannot be turned into a
			// transfer.
			if (t != null)
				DragSupport.startDragWithImage(e, t, DragSupport.createDragImage(item, e.getComponent()));
			}
		}

	protected abstract Item itemAt(DragGestureEvent e);

	@Override
	protected Object valueFrom(Transferable t)
		{
		return itemFrom(t);
		}

	@Override
	protected boolean acceptsValue(Object dropValue,
								   Point p,
								   int dragAction)
		{
		return dropItem((Item)dropValue, p, dragAction);
		}

	@Override
	protected boolean dropValue(Object dropValue,
								Point p,
								int dragAction)
		{
		return acceptsItem((Item)dropValue, p, dragAction);
		}
	}
