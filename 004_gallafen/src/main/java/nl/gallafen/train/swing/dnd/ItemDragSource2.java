package nl.gallafen.train.swing.dnd;

import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.ReadOnlyDescribed;

/**
 * Base class for {@link DragSource} for Train objects.
 * 
 */
public abstract class ItemDragSource2 extends DragDropHandler {

    public ItemDragSource2() {
        // The default constructor accepts move, copy and link, so a drag started here is never
        // limited to a single action.
        this(DnDConstants.ACTION_MOVE | DnDConstants.ACTION_COPY | DnDConstants.ACTION_LINK);
    }

    public ItemDragSource2(int actions) {
        super(actions);
    }

    /**
     * Gets the train Object to drag for the gesture.
     */
    public abstract ReadOnlyDescribed getDragItem(DragGestureEvent event);

    /**
     * Handles a gesture to drag a train Object.
     */
    public void dragGestureRecognized(DragGestureEvent event) {
        // A null drag item means the gesture is ignored and no drag starts.
        ReadOnlyDescribed object = getDragItem(event);

        if (object != null) {
            // The transfer carries the item's name as text, which lookupItem resolves on a drop.
            Transferable transferable = new StringSelection(object.getName2());
            if (transferable != null) {
                DragSupport.startDragWithImage(event, transferable, DragSupport.createTextImage(object.getName2(), event.getComponent()));
            }
        }
    }

    /** 
     * Looks up a train Object based on a {@link Transferable}.
     * 
     * @param transferableItem Transferable of a train Object.
     * @return The train Object, or <code>null</code> if it could not be found.
     */
    protected ReadOnlyDescribed lookupItem(Transferable transferableItem) {
        // The transfer carries only the item's name as text, so a drop resolves it again through
        // findItemByName; a missing text flavor gives null.
        String name = DragSupport.textFromTransferable(transferableItem);
        return name != null ? this.findItemByName(name) : null;
    }

    /**
     * Finds an existing train Object by name.
     * 
     * @param name train Object name.
     * @return The train Object by the indicated name.
     */
    protected abstract ReadOnlyDescribed findItemByName(String name);

    @Override
    protected Object readItem(Transferable transferable) {
        // Drops receive the existing model object found by name, not a copy read from the transfer
        // data.
        return lookupItem(transferable);
    }

}
