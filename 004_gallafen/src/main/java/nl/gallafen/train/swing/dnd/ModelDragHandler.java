package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.ReadOnlyDescribed;

/**
 * Drag source and drop target for one kind of model object. The transfer carries the object's
 * name as text; a drop finds the object again by that name.
 */
public abstract class ModelDragHandler<T extends ReadOnlyDescribed> extends DragDropHandler<T> {

    private static final Logger LOGGER = Logger.getLogger(ModelDragHandler.class.getName());

    public ModelDragHandler() {
        this(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK);
    }

    public ModelDragHandler(int actions) {
        super(actions);
    }

    /**
     * The object to drag for the gesture, or null when no drag starts.
     */
    public abstract T getDragItem(DragGestureEvent event);

    protected abstract boolean canDrop(T item, Point location, int action);

    protected abstract boolean dropItem(T item, Point location, int action);

    /**
     * Finds the object with the given name, or null.
     */
    protected abstract T findItem(String name);

    public void dragGestureRecognized(DragGestureEvent event) {
        T item = getDragItem(event);
        if (item != null) {
            event.startDrag(null, new StringSelection(item.getName2()));
        }
    }

    @Override
    protected T readItem(Transferable transferable) {
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String name = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                return name != null ? findItem(name) : null;
            } catch (UnsupportedFlavorException | IOException ex) {
                LOGGER.log(Level.WARNING, "item transfer failed", ex);
            }
        }
        return null;
    }

    @Override
    protected boolean allowsDrop(T item, Point location, int operation) {
        return canDrop(item, location, operation);
    }

    @Override
    protected boolean performDrop(T item, Point location, int operation) {
        return dropItem(item, location, operation);
    }
}
