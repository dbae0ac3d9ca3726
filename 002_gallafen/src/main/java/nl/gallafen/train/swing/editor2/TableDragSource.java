/*
 * Lets rows of an ItemTablePanel be dragged and dropped within the panel, with button 2 only. The
 * dragged item is the one under the gesture's origin, and drops go back to the panel's dropItem,
 * which moves the row and marks the panel modified.
 */
package nl.gallafen.train.swing.editor2;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.dnd.ItemDragSupport;

class TableDragSource  extends ItemDragSupport
{
	final ItemTablePanel panelOwner;

	TableDragSource(ItemTablePanel panel, NamedList items, int actions)
	{
		super(items, actions);
		panelOwner = panel;
	}

	@Override
	protected boolean acceptsItem(ResourceItem item, Point location, int button)
	{
		return (button == 2);
	}

	@Override
	protected boolean dropItem(ResourceItem drop, Point location, int button)
	{
		return panelOwner.dropItem(drop, location);
	}

	@Override
	protected ResourceItem itemAt(DragGestureEvent event)
	{
		return panelOwner.itemAt(event.getDragOrigin());
	}

	@Override
	protected boolean acceptDrop(Object transfer, Point location, int button)
	{
		// The transfer must be a ResourceItem, or the cast throws.
		return dropItem((ResourceItem) transfer, location, button);
	}

	@Override
	protected boolean isDropTarget(Object item, Point location, int button)
	{
		return acceptsItem((ResourceItem) item, location, button);
	}
}
