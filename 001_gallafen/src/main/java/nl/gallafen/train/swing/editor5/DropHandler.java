/*
 * Lets the panel serve as both drag source and drop target for cars: a drag carries the shown car,
 * and a drop makes the dropped car the shown one. The adapter's generic item hooks cast to
 * Accessory2 and delegate to the typed methods, so a non-Accessory2 item reaching them fails with
 * a ClassCastException.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.DragItem;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.swing.dnd.DragDropAdapter;

class DropHandler extends DragDropAdapter {

    final TrainControlPanel owner;

    DropHandler(TrainControlPanel trainControlPanel) {
        super();
        owner = trainControlPanel;
    }

    public Accessory2 getDragObject(DragGestureEvent e) {
        return owner.getObject();
    }

    /**
     * Compared by identity, so dropping the car that is already shown is refused.
     */
    protected boolean canDrop(Accessory2 car, Point location, int action) {
        return owner.getObject() != car;
    }

    protected boolean drop(Accessory2 car, Point location, int action) {
        owner.setObject(car);
        return true;
    }

    /**
     * Item data that is not an Accessory2 yields null.
     */
    protected Accessory2 toObject(ItemData data) {
        return (data instanceof Accessory2) ? (Accessory2) data : null;
    }

    @Override
    protected DragItem toDragItem(ItemData data) {
        return toObject(data);
    }

    @Override
    public DragItem getDragItem(DragGestureEvent e) {
        return getDragObject(e);
    }

    @Override
    protected boolean importItem(Object item, Point location, int action) {
        return drop((Accessory2) item, location, action);
    }

    @Override
    protected boolean acceptsItem(Object item, Point location, int action) {
        return canDrop((Accessory2) item, location, action);
    }

}
