package nl.gallafen.train.swing.dragdrop;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop target that reads the dropped object from the transferable and asks the subclass whether
 * it may be dropped at the location. It is also the drag gesture listener of its component.
 */
public abstract class BasicDropTarget extends DropTargetAdapter implements DragGestureListener {

	protected final int dropActions;

	protected BasicDropTarget(int dropActions) {
		this.dropActions = dropActions;
	}

	/**
	 * @return the object the transferable holds, or null when it holds none
	 */
	protected abstract Object getObject(Transferable transferable);

	/**
	 * Whether the object may be dragged over the location.
	 */
	protected abstract boolean canDrop(Object object, Point location, int mode);

	/**
	 * Whether the drop of the object may be performed at the location.
	 */
	protected abstract boolean canPerformDrop(Object object, Point location, int mode);

	@Override
	public void dragEnter(DropTargetDragEvent event) {
		checkDrag(event);
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		checkDrag(event);
	}

	@Override
	public void dropActionChanged(DropTargetDragEvent event) {
		checkDrag(event);
	}

	private void checkDrag(DropTargetDragEvent event) {
		final Object object = getObject(event.getTransferable());
		if (object != null && canDrop(object, event.getLocation(), event.getDropAction())) {
			event.acceptDrag(event.getDropAction() & dropActions);
		} else {
			event.rejectDrag();
		}
	}

	@Override
	public void drop(DropTargetDropEvent event) {
		final Object object = getObject(event.getTransferable());
		if (object != null && canPerformDrop(object, event.getLocation(), event.getDropAction())) {
			event.acceptDrop(event.getDropAction() & dropActions);
			event.dropComplete(true);
		} else {
			event.rejectDrop();
		}
	}
}
