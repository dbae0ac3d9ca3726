/*
 * Base for drag and drop of resource items that are looked up by name in one list. A drag starts
 * from the item a subclass finds under the gesture. A drop is turned back into an item by name
 * lookup in the list, and the drop test and the drop go to acceptsItem and dropItem, which refuse
 * everything unless overridden.
 */
package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.NamedList;

public abstract class ItemDragSupport extends DragHandler
	{
	private final NamedList list;

	public ItemDragSupport(NamedList list,
						   int dragAction)
		{
		super(dragAction);
		this.list = list;
		}

	protected boolean acceptsItem(ResourceItem dropItem,
								  Point p,
								  int dragAction)
		{
		return false;
		}

	protected boolean dropItem(ResourceItem dropItem,
							   Point p,
							   int dragAction)
		{
		return false;
		}

	/**
	 * Only the transferable's text is used, as a name; with no text the result is null without
	 * touching the list.
	 */
	protected ResourceItem itemFrom(Transferable t)
		{
		String name = DragSupport.textFromTransferable(t);

		return (name != null ? list.get(name) : null);
		}

	@Override
	public void dragGestureRecognized(DragGestureEvent e)
		{
		ResourceItem item = itemAt(e);

		if (item != null)
			{
			Transferable t = DragSupport.toTransferable(item);

			// No drag starts when nothing lies under the gesture or the item cannot be made
			// transferable.
			if (t != null)
				DragSupport.startDragWithImage(e, t, DragSupport.createDragImage(item, e.getComponent()));
			}
		}

	protected abstract ResourceItem itemAt(DragGestureEvent e);

	@Override
	protected Object toItem(Transferable t)
		{
		return itemFrom(t);
		}

	@Override
	protected boolean acceptDrop(Object dropValue,
								   Point p,
								   int dragAction)
		{
		return dropItem((ResourceItem)dropValue, p, dragAction);
		}

	@Override
	protected boolean isDropTarget(Object dropValue,
								Point p,
								int dragAction)
		{
		return acceptsItem((ResourceItem)dropValue, p, dragAction);
		}
	}
