package nl.gallafen.train.swing.dragdrop;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Item;
import nl.gallafen.train.model.ItemLookup;

/**
 * The two canDrop overloads and the two canPerformDrop overloads call each other across types. A
 * subclass must override the Item overloads; otherwise the default false is returned.
 */
public abstract class ObjectDropTarget extends BasicDropTarget {
    private final ItemLookup source;

    public ObjectDropTarget(ItemLookup source, int actions) {
        super(actions);
        this.source = source;
    }

    /**
     * Whether the object may be dropped at the location; denies by default.
     *
     * @param object   The object that is to be dragged
     * @param location The location where to drop
     * @param mode     The mode of dragging
     * @return <code>true</code> if the drag is expected to be accepted,
     * <code>false</code> otherwise.
     */
    protected boolean canDrop(Item object, Point location, int mode) {
        return false;
    }

    /**
     * Whether the drop may be performed at the location; denies by default.
     *
     * @param object   The object that is to be dragged
     * @param location The location where to drop
     * @param mode     The mode of dragging
     * @return <code>true</code> if the drop is expected to be accepted,
     * <code>false</code> otherwise.
     */
    protected boolean canPerformDrop(Item object, Point location, int mode) {
        return false;
    }

    /**
     * The item is resolved again from its text through the source, so only the string flavor is
     * used. Unknown text or a missing string gives null.
     */
    protected Item objectFromTransferable(Transferable transferable) {
        final String text = DragSupport.getText(transferable);
        return text != null ? source.lookup(text) : null;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        final Item object = objectAt(e);
        if (object != null) {
            final Transferable transferable = DragSupport.createTransferable(object);
            if (transferable != null) {
                DragSupport.startDrag(e, transferable, DragSupport.createImage(object, e.getComponent()));
            }
        }
    }

    protected abstract Item objectAt(DragGestureEvent e);

    @Override
    protected Object getObject(Transferable transferable) {
        return objectFromTransferable(transferable);
    }

    @Override
    protected boolean canDrop(Object object, Point location, int mode) {
        return canPerformDrop((Item) object, location, mode);
    }

    @Override
    protected boolean canPerformDrop(Object object, Point location, int mode) {
        return canDrop((Item) object, location, mode);
    }
}
