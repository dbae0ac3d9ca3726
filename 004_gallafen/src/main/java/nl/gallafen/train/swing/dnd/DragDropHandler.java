package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;

import javax.swing.JComponent;

/**
 * Base class for a component that is both the source of a drag and a target for drops. The
 * subclass starts the drag, reads the item from the transfer and decides about the drop.
 */
public abstract class DragDropHandler<T> implements DragGestureListener, DropTargetListener {

    private final int actions;

    public DragDropHandler(int actions) {
        this.actions = actions;
    }

    /**
     * Makes the component a drag source and a drop target served by this handler.
     */
    public void attachTo(JComponent component) {
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(component, actions, this);
        new DropTarget(component, actions, this, true);
    }

    /**
     * The same as attachTo.
     */
    public void install(JComponent component) {
        attachTo(component);
    }

    public int getActions() {
        return actions;
    }

    /**
     * Reads the dragged item from the transfer, or null when it holds none.
     */
    protected abstract T readItem(Transferable transferable);

    protected abstract boolean allowsDrop(T item, Point location, int operation);

    protected abstract boolean performDrop(T item, Point location, int operation);

    public void dragEnter(DropTargetDragEvent event) {
        checkDrop(event);
    }

    public void dragOver(DropTargetDragEvent event) {
        checkDrop(event);
    }

    public void dropActionChanged(DropTargetDragEvent event) {
        checkDrop(event);
    }

    public void dragExit(DropTargetEvent event) {
    }

    public void drop(DropTargetDropEvent event) {
        T item = readItem(event.getTransferable());
        if (item != null && allowsDrop(item, event.getLocation(), event.getDropAction())) {
            event.acceptDrop(event.getDropAction());
            event.dropComplete(performDrop(item, event.getLocation(), event.getDropAction()));
        } else {
            event.rejectDrop();
        }
    }

    private void checkDrop(DropTargetDragEvent event) {
        T item = readItem(event.getTransferable());
        if (item != null && allowsDrop(item, event.getLocation(), event.getDropAction())) {
            event.acceptDrag(event.getDropAction());
        } else {
            event.rejectDrag();
        }
    }
}
