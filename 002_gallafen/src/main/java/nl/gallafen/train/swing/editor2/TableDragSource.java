package nl.gallafen.train.swing.editor2;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.NamedList;
import nl.gallafen.train.swing.dnd.DragSourceBase;

/**
 * Drag source for reordering rows within its own panel.
 */
class TableDragSource  extends DragSourceBase
{
	final ItemTablePanel panelOwner;

	TableDragSource(ItemTablePanel panel, NamedList items, int actions)
	{
		super(items, actions);
		panelOwner = panel;
	}

	@Override
	protected boolean isDragButton(ResourceItem item, Point location, int button)
	{
		// Only mouse button 2 starts a drag.
		return (button == 2);
	}

	@Override
	protected boolean drop(ResourceItem drop, Point location, int button)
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
		// The transfer object is assumed to be an Item; any other type throws a
		// ClassCastException.
		return drop((ResourceItem) transfer, location, button);
	}

	@Override
	protected boolean isDragButtonObject(Object item, Point location, int button)
	{
		return isDragButton((ResourceItem) item, location, button);
	}
}
