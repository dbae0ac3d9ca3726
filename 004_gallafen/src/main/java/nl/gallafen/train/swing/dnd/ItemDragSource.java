package nl.gallafen.train.swing.dnd;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DragGestureEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.Configurable2;
import nl.gallafen.train.model.TrainHandle;

/**
 * Drag source and drop target for the items of a model. The transfer carries the item's name as
 * text; a drop finds the item again by that name in the model.
 */
public abstract class ItemDragSource extends DragDropHandler<Object> {

    private static final Logger LOGGER = Logger.getLogger(ItemDragSource.class.getName());

    private final TrainHandle model;

    public ItemDragSource(TrainHandle model, int actions) {
        super(actions);
        this.model = model;
    }

    public TrainHandle getModel() {
        return model;
    }

    /**
     * The item at the origin of the gesture, or null when none is there.
     */
    protected abstract Configurable2 itemAtDragOrigin(DragGestureEvent event);

    protected abstract boolean canDrop(Configurable2 target, Point dragOrigin, int action);

    protected abstract boolean dropItem(Configurable2 src, Point toPoint, int action);

    public void dragGestureRecognized(DragGestureEvent event) {
        // A gesture that starts on no item starts no drag.
        Configurable2 item = itemAtDragOrigin(event);
        if (item != null) {
            event.startDrag(null, new StringSelection(item.getName2()));
        }
    }

    @Override
    protected Object readItem(Transferable transferable) {
        if (transferable.isDataFlavorSupported(DataFlavor.stringFlavor)) {
            try {
                String name = (String) transferable.getTransferData(DataFlavor.stringFlavor);
                return name != null ? model.findByName(name) : null;
            } catch (UnsupportedFlavorException | IOException ex) {
                LOGGER.log(Level.WARNING, "item transfer failed", ex);
            }
        }
        return null;
    }
}
