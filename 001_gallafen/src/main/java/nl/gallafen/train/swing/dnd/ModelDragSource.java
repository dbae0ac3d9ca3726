package nl.gallafen.train.swing.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragSourceAdapter;
import java.awt.dnd.DragSourceDropEvent;

/**
 * Handler that drags the items of one model inside one component, such as the rows of a table. A
 * subclass tells which item a gesture drags, whether the drag starts and what a drop does; the
 * item dragged is kept here while the drag lasts, so only drops of that item are taken.
 *
 * @param <T> the type of the items dragged
 * @param <M> the type of the model the items belong to
 */
public abstract class ModelDragSource<T, M> extends DragSourceBase {

	private final M model;

	/**
	 * The item being dragged, null when no drag of this handler is under way.
	 */
	private T dragItem;

	protected ModelDragSource(M model, int actions) {
		super(actions);
		this.model = model;
	}

	public final M getModel() {
		return model;
	}

	/**
	 * As {@link #register(Component)}.
	 */
	public void install(Component component) {
		register(component);
	}

	/**
	 * The item the gesture drags, or null when it drags none.
	 */
	protected abstract T getDragItem(DragGestureEvent event);

	/**
	 * Whether a drag of the item starts with the action.
	 */
	protected abstract boolean isDragStart(T dragItem, Point dragOrigin, int action);

	/**
	 * Drop the dragged item at the point.
	 *
	 * @return whether the drop was done
	 */
	protected abstract boolean handleDrop(T dragItem, Point dropPoint, int action);

	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		T item = getDragItem(event);
		if (item != null && isDragStart(item, event.getDragOrigin(), event.getDragAction())) {
			dragItem = item;
			event.startDrag(null, new StringSelection(String.valueOf(item)), new DragSourceAdapter() {
				@Override
				public void dragDropEnd(DragSourceDropEvent dropEvent) {
					dragItem = null;
				}
			});
		}
	}

	@Override
	protected Object sourceObjectFromTransferable(Transferable transferable) {
		return dragItem;
	}

	@Override
	protected boolean isDropAllowed(Object item, Point point, int dropAction) {
		return item == dragItem;
	}

	@Override
	@SuppressWarnings("unchecked")
	protected boolean isDropTarget(Object item, Point point, int dropAction) {
		return handleDrop((T) item, point, dropAction);
	}
}
