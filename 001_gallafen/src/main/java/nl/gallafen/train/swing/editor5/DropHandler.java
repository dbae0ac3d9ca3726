package nl.gallafen.train.swing.editor5;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.Accessory2;
import nl.gallafen.train.model.DragItem;
import nl.gallafen.train.model.ItemData;
import nl.gallafen.train.swing.dnd.DragDropAdapter;

/**
 * Lets the shown car be dragged out of the panel, and shows a car dropped onto it.
 */
class DropHandler extends DragDropAdapter {

    final TrainControlPanel owner;

    DropHandler(TrainControlPanel trainControlPanel) {
        super();
        owner = trainControlPanel;
    }

    public Accessory2 getDragObject(DragGestureEvent e) {
        return owner.getObject();
    }

    protected boolean canDrop(Accessory2 ps, Point ploc, int pat) {
        // A drop of the car already shown is refused, so it does not reload itself.
        return owner.getObject() != ps;
    }

    protected boolean drop(Accessory2 ps, Point ploc, int pat) {
        owner.setObject(ps);
        return true;
    }

    protected Accessory2 toObject(ItemData ps) {
        // Anything that is not a car becomes null and so cannot be dragged.
        return (ps instanceof Accessory2) ? (Accessory2) ps : null;
    }

    @Override
    protected DragItem toDragItem(ItemData ps) {
        return toObject(ps);
    }

    @Override
    public DragItem getDragItem(DragGestureEvent e) {
        return getDragObject(e);
    }

    @Override
    protected boolean importItem(Object o, Point ploc, int pat) {
        return drop((Accessory2) o, ploc, pat);
    }

    @Override
    protected boolean acceptsItem(Object o, Point ploc, int pat) {
        return canDrop((Accessory2) o, ploc, pat);
    }

}
