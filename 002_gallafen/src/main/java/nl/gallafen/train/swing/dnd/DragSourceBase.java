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
 * Base of the handlers that start drags from a component and take drops on it. A subclass starts
 * the drag when the gesture is recognised, turns a transferable into the object it was made from
 * and decides which drops it takes.
 */
public abstract class DragSourceBase implements DragGestureListener {

	/**
	 * The drag actions the handler allows, as in {@link java.awt.dnd.DnDConstants}.
	 */
	private final int actions;

	private final DropTargetAdapter dropListener = new DropTargetAdapter() {
		@Override
		public void dragOver(DropTargetDragEvent event) {
			Object item = sourceObjectFromTransferable(event.getTransferable());
			if (item != null && isDropAllowed(item, event.getLocation(), event.getDropAction())) {
				event.acceptDrag(event.getDropAction());
			} else {
				event.rejectDrag();
			}
		}

		@Override
		public void drop(DropTargetDropEvent event) {
			Object item = sourceObjectFromTransferable(event.getTransferable());
			if (item != null && isDropAllowed(item, event.getLocation(), event.getDropAction())) {
				event.acceptDrop(event.getDropAction());
				event.dropComplete(isDropTarget(item, event.getLocation(), event.getDropAction()));
			} else {
				event.rejectDrop();
			}
		}
	};

	protected DragSourceBase(int actions) {
		this.actions = actions;
	}

	public final int getActions() {
		return actions;
	}

	/**
	 * Drags start on the component, and drops on it come to this handler.
	 */
	public void register(Component component) {
		DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, actions, this);
		new DropTarget(component, actions, dropListener, true);
	}

	/**
	 * As {@link #register(Component)}.
	 */
	public void attachTo(Component component) {
		register(component);
	}

	/**
	 * The object the transferable was made from, or null when it holds none this handler knows.
	 */
	protected abstract Object sourceObjectFromTransferable(Transferable transferable);

	/**
	 * Whether the item may be dropped at the point; none is by default.
	 */
	protected boolean isDropAllowed(Object item, Point point, int dropAction) {
		return false;
	}

	/**
	 * Drop the item at the point.
	 *
	 * @return whether the drop was done; none is by default
	 */
	protected boolean isDropTarget(Object item, Point point, int dropAction) {
		return false;
	}
}
