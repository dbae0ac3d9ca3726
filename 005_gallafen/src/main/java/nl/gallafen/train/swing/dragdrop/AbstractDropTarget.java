/*
 * Wires one LayoutView into AWT drag and drop as both the drag gesture source and the drop target,
 * registering both listeners in the constructor until dispose removes them. Screen points are
 * turned into grid cells through the view, and the element in that cell goes to the subclass
 * hooks. createTransferable and createDragImage run when a drag starts, canDrop runs on every
 * drag-over and again at drop, and performDrop runs only after the drop was accepted. The view's
 * highlight is shared state: subclasses may set it while checking a drop, and it is cleared on
 * exit, on rejection and after each drop.
 */
package nl.gallafen.train.swing.dragdrop;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.image.BufferedImage;

import nl.gallafen.geom.Position;
import nl.gallafen.train.layout.signal.ElementUpdate;
import nl.gallafen.train.layout.signal.LayoutElement;
import nl.gallafen.train.model.Item;
import nl.gallafen.train.swing.grid.LayoutView;

/**
 * Drag 'n drop support for a 'grid like' architecture. This registers both as a
 * {@link DropTarget} and as a {@link DragGestureListener} to be able to inform
 * whether you're allowed to drop.
 */
public abstract class AbstractDropTarget extends DropTargetAdapter implements DragGestureListener {

	protected final LayoutView view;
	/**
	 * Source actions given to the gesture recognizer; the DropTarget below is built without an
	 * explicit action set.
	 */
	protected final int dropActions;

	private final DragGestureRecognizer recognizer;
	private final DropTarget dropTarget;

	protected AbstractDropTarget(LayoutView view, int dropActions) {
		this.view = view;
		this.dropActions = dropActions;

		// Gestures on the view are delivered to dragGestureRecognized of this object.
		this.recognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this.view, dropActions,
				this);
		this.dropTarget = new DropTarget(view, this);
	}

	public final LayoutView getView() {
		return view;
	}

	public void dispose() {
		// Detaches this object from both the recognizer and the drop target, so no further gesture
		// or drop callbacks reach it.
		recognizer.removeDragGestureListener(this);
		dropTarget.removeDropTargetListener(this);
	}

	protected final boolean isZoomAtLeast(double factor) {
		// The small tolerance stops a zoom that falls just under the factor through rounding from
		// failing; e.g. factor 0.7 accepts a zoom of 0.69995 because 0.69995 > 0.6999.
		return view.getZoom() > factor - 0.0001;
	}

	protected final void clearHighlight() {
		view.clearHighlight();
	}

	protected final void applyUpdate(LayoutElement item, ElementUpdate update) {
		view.applyUpdate(item, update);
	}

	/**
	 * Used when only the position is available
	 */
	private Position locateCell(Point coords) {
		return view.toPosition(coords.x, coords.y);
	}

	private final LayoutElement findItem(Position gridPosition) {
		return view.getGrid().getElementAt(gridPosition);
	}

	protected final LayoutElement findItemAt(Point coords) {
		return findItem(locateCell(coords));
	}

	@Override
	public void dragExit(DropTargetEvent event) {
		clearHighlight();
	}

	@Override
	public void dragOver(DropTargetDragEvent event) {
		final Point coords = event.getLocation();
		final Position gridPosition = locateCell(coords);
		final LayoutElement item = findItem(gridPosition);
		// A cell with no element, or one the subclass refuses, rejects the drag and clears any
		// highlight left from an earlier cell; acceptance keeps the action the user chose.
		if (item != null && canDrop(item, gridPosition, coords, event.getTransferable())) {
			event.acceptDrag(event.getDropAction());
		} else {
			event.rejectDrag();
			clearHighlight();
		}
	}

	protected abstract boolean canDrop(LayoutElement item, Position gridPosition, Point coords, Transferable transferable);

	@Override
	public void drop(DropTargetDropEvent event) {
		final Point coords = event.getLocation();
		final Position gridPosition = locateCell(coords);

		LayoutElement item = view.getHighlightedElement();
		// The highlighted element wins when its shape reports being near the drop cell for the 6.3
		// argument, so a drop just beside an element highlighted during the drag still lands on
		// it; otherwise the element in the cell is used.
		if (item == null || !item.getShape().isNear(gridPosition.x, gridPosition.y, 6.3)) {
			item = findItem(gridPosition);
		}

		if (item == null) {
			event.rejectDrop();
		} else {
			final Transferable transferable = event.getTransferable();

			final int dropAction = event.getDropAction();
			// canDrop is asked again because the element chosen here may differ from the one
			// checked at the last drag-over.
			if (canDrop(item, gridPosition, coords, transferable)) {
				// The drop is accepted before performDrop so the transfer data can be read, and
				// dropComplete then reports whether the subclass applied it.
				event.acceptDrop(dropAction);
				final boolean dropped = performDrop(item, gridPosition, coords, transferable, dropAction);
				event.dropComplete(dropped);
				if (dropped) {
					view.requestFocus();
				}
			} else {
				event.rejectDrop();
			}
		}
		// Reached on every path, including both rejections.
		clearHighlight();
	}

	@Override
	public void dragGestureRecognized(DragGestureEvent event) {
		// Only gestures that start on this view begin a drag; an empty cell, or a subclass that
		// returns no transferable, starts nothing.
		if (event.getComponent() == view) {
			final Point coords = event.getDragOrigin();
			final LayoutElement item = findItemAt(coords);
			if (item != null) {
				final Transferable transferable = createTransferable(item, coords);
				if (transferable != null) {
					DragSupport.startDrag(event, transferable, createDragImage(item, coords));
				}
			}
		}
	}

	protected abstract Transferable createTransferable(LayoutElement item, Point coords);

	protected BufferedImage createDragImage(LayoutElement item, Point coords) {
		// By default the image shows the element's attribute in the cell under the drag origin.
		return renderImage(item.getAttribute(locateCell(coords)));
	}

	protected abstract boolean performDrop(LayoutElement item, Position sectionIndex, Point coords, Transferable transferable,
			int dropAction);

	public BufferedImage renderImage(final Item item) {
		return DragSupport.createImage(item, view);
	}

}
