package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import javax.swing.JComponent;

import nl.gallafen.train.model.Item2;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.model.PlacedItem;

/**
 * Drags a placed item out of a component, when the subclass lets the drag start, and asks the
 * subclass about the items dropped onto it. It takes no drop itself.
 */
public abstract class DragHandlerBase extends DragDropAdapter {

	protected DragHandlerBase() {
		super();
	}

	/**
	 * Makes the component a drag source and a drop target served by this handler.
	 */
	public void setDragSource(JComponent component) {
		install(component);
	}

	/**
	 * @return the item to drag for the gesture, or null for none
	 */
	@Override
	public abstract PlacedItem getDragItem(DragGestureEvent event);

	/**
	 * @return the item of the given model item, or null when this handler doesn't drag it
	 */
	protected abstract PlacedItem toDragItem(Item2 data);

	protected abstract boolean canDropObject(Object item, Point location, int action);

	protected abstract boolean canDragObject(Object item, Point dragPoint, int action);

	@Override
	public void dragGestureRecognized(final DragGestureEvent event) {
		final PlacedItem item = getDragItem(event);
		if (item != null && canDragObject(item, event.getDragOrigin(), event.getDragAction())) {
			super.dragGestureRecognized(event);
		}
	}

	@Override
	protected PlacedItem toDragItem(final ItemData data) {
		return data instanceof Item2 ? toDragItem((Item2) data) : null;
	}

	@Override
	protected boolean acceptsItem(final Object item, final Point location, final int action) {
		return canDropObject(item, location, action);
	}

	/**
	 * Takes no drop: the handler only drags items out.
	 */
	@Override
	protected boolean importItem(final Object item, final Point location, final int action) {
		return false;
	}
}
