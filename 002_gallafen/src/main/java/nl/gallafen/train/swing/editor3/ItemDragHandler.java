/*
 * Makes the vehicle table a drag source. A drag gesture starts with the panel's currently selected
 * vehicle, and a transferred item is accepted as a vehicle only when it is a ControlledVehicle.
 * Both typed drop checks return false, and the untyped overrides only forward to them, so the
 * table never accepts a drop.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.train.model.ElementProperties;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.VehicleModel;
import nl.gallafen.train.swing.dnd.TransferDragSource;

class ItemDragHandler extends TransferDragSource
{
    final ItemListPanel owner;

    ItemDragHandler(ItemListPanel table)
    {
        owner = table;
    }

    public ControlledVehicle getDragItem(DragGestureEvent gesture)
    {
        // The gesture itself is not inspected. The cast assumes the panel's selection is a
        // ControlledVehicle or null.
        return (ControlledVehicle) owner.getSelectedItem();
    }

    protected boolean isDropAllowed(ControlledVehicle item, Point point, int dropAction)
    {
        return false;
    }

    protected boolean isDropTarget(ControlledVehicle item, Point point, int dropAction)
    {
        return false;
    }

    protected ControlledVehicle toItem(ElementProperties transferItem)
    {
        // Any other ElementProperties type yields null rather than a ClassCastException.
        return transferItem instanceof ControlledVehicle ? (ControlledVehicle) transferItem : null;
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
        return isDropTarget((ControlledVehicle) item, point, dropAction);
    }

    @Override
    protected boolean isDropTarget(Object item, Point point, int dropAction)
    {
        return isDropAllowed((ControlledVehicle) item, point, dropAction);
    }
}
