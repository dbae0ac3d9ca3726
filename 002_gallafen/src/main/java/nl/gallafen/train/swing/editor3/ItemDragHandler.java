package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.Vehicle;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.dnd.TransferDragSource;

/**
 * Drag source for the selected vehicle; both drop checks return false, so the table never accepts
 * a drop.
 */
class ItemDragHandler extends TransferDragSource
{
    final ItemListPanel owner;

    ItemDragHandler(ItemListPanel table)
    {
        owner = table;
    }

    public Vehicle getDragItem(DragGestureEvent gesture)
    {
        // The gesture is ignored and the table's current selection is dragged, which may be null.
        return (Vehicle) owner.getSelectedItem();
    }

    protected boolean isDropAllowed(Vehicle item, Point point, int dropAction)
    {
        return false;
    }

    protected boolean isDropTarget(Vehicle item, Point point, int dropAction)
    {
        return false;
    }

    protected Vehicle toItem(ElementProperties transferItem)
    {
        // Non-vehicle transfer items map to null instead of failing on a cast.
        return transferItem instanceof Vehicle ? (Vehicle) transferItem : null;
    }

    @Override
    protected VehicleModel sourceFromItem(ElementProperties transferItem)
    {
        return toItem(transferItem);
    }

    @Override
    public VehicleModel sourceFromEvent(DragGestureEvent gesture)
    {
        return this.getDragItem(gesture);
    }

    // Each untyped overload delegates to the typed variant of the other name.
    @Override
    protected boolean isDropAllowed(Object item, Point point, int dropAction)
    {
        return isDropTarget((Vehicle) item, point, dropAction);
    }

    @Override
    protected boolean isDropTarget(Object item, Point point, int dropAction)
    {
        return isDropAllowed((Vehicle) item, point, dropAction);
    }
}
