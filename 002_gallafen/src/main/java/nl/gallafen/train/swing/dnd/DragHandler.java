package nl.gallafen.train.swing.dnd;

import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Handler that starts drags from a component and takes drops of items of one kind on it. A
 * subclass starts the drag when the gesture is recognised, turns a transferable into its item and
 * decides where an item may be dropped.
 *
 * @param <T> the kind of item dragged and dropped
 */
public abstract class DragHandler<T> implements DragGestureListener {

	/**
	 * The drag actions the handler allows, as in {@link java.awt.dnd.DnDConstants}.
	 */
	private final int actions;

	private final DropTargetAdapter dropListener = new DropTargetAdapter() {
		@Override
		public void dragOver(DropTargetDragEvent event) {
			T item = toItem(event.getTransferable());
			if (item != null && isDropTarget(item, event.getLocation(), event.getDropAction())) {
				event.acceptDrag(event.getDropAction());
			} else {
				event.rejectDrag();
			}
		}

		@Override
		public void drop(DropTargetDropEvent event) {
			T item = toItem(event.getTransferable());
			if (item != null && isDropTarget(item, event.getLocation(), event.getDropAction())) {
				event.acceptDrop(event.getDropAction());
				event.dropComplete(acceptDrop(item, event.getLocation(), event.getDropAction()));
			} else {
				event.rejectDrop();
			}
		}
	};

	protected DragHandler(int actions) {
		this.actions = actions;
	}

	public final int getActions() {
		return actions;
	}

	/**
	 * Drags start on the component, and drops on it come to this handler.
	 */
	public void attach(Component component) {
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, actions, this);
		new DropTarget(component, actions, dropListener, true);
	}

	/**
	 * The item the transferable was made from, or null when it holds none this handler takes.
	 */
	protected abstract T toItem(Transferable transferable);

	/**
	 * Whether the item may be dropped at the point; the drag shows it is welcome there.
	 */
	protected abstract boolean isDropTarget(T item, Point point, int action);

	/**
	 * Drop the item at the point.
	 *
	 * @return whether the drop was done
	 */
	protected abstract boolean acceptDrop(T item, Point point, int action);
}
