package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.LayoutCar;
import nl.gallafen.train.swing.dnd.ItemDragSource2;

/**
 * Drag support for the locomotives of the car table.
 */
class CarDragHandler extends ItemDragSource2 {
    /**
     * The table only acts as a source: allowsDrop and performDrop both return false, so nothing is
     * ever dropped on it.
     */
    final CarTable owner;

    CarDragHandler(CarTable owner) {
        this.owner = owner;
    }

    /**
     * Currently selected item.
     * 
     * @param e
     *            Gesture triggering the event (unused).
     */
    public LayoutCar selectedItem(DragGestureEvent e) {
        // The drag takes the table's selected item, not the item under the gesture point.
        return (LayoutCar) owner.getSelectedItem();
    }

    /**
     * Items cannot be dropped on the table control.
     */
    protected boolean allowsDrop(LayoutCar locomotive, Point location,
            int operation) {
        return false;
    }

    /**
     * Drops are not performed.
     */
    protected boolean performDrop(LayoutCar locomotive,
            Point location, int operation) {
        return false;
    }

    protected LayoutCar findLocomotive(String name) {
        // Names are resolved through the popup menu of the table, which is created on each call.
        return (LayoutCar) owner.createPopupMenu()
                .findByName(name);
    }

    @Override
    protected LayoutCar findItemByName(String name) {
        return findLocomotive(name);
    }

    @Override
    public LayoutCar getDragItem(DragGestureEvent e) {
        return selectedItem(e);
    }

    @Override
    protected boolean performDrop(Object locomotive, Point location,
            int operation) {
        return performDrop((LayoutCar) locomotive, location, operation);
    }

    @Override
    protected boolean allowsDrop(Object locomotive, Point location,
            int operation) {
        return allowsDrop((LayoutCar) locomotive, location, operation);
    }
}
