/*
 * Drop target that lets a dragged train, locomotive or wagon choose what a VehicleControlPanel
 * shows; it never starts drags itself. The Object-based hooks of ItemDropTarget are adapted to
 * ResourceItem methods by casting. A successful drop sets the panel's selection and then asks it
 * to refresh.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.Point;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DragGestureEvent;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.WagonDetails;
import nl.gallafen.train.swing.dnd.DragSupport;
import nl.gallafen.train.swing.dnd.ItemDropTarget;

final class RouteDropTarget extends ItemDropTarget {

    final VehicleControlPanel editor;
    public RouteDropTarget(VehicleControlPanel editor, int i) {
        super(i);
        this.editor = editor;
    }

    protected ResourceItem extractItem(Transferable t) {
        return DragSupport.fromTransferable(t);
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent dge) {
    }

    protected boolean acceptsItem(ResourceItem item, Point point, int n) {
        // Only Train2 and WagonDetails instances pass this check; every other item is refused
        // before dropItem runs.
        return item instanceof Train2 || item instanceof WagonDetails;
    }

    protected boolean dropItem(ResourceItem item, Point point, int n) {
        // For a locomotive or a wagon, the item is selected first and then its owning train, taken
        // from getTrain3(), becomes the selected vehicle.
        if (item instanceof Train2) {
            Train2 train = (Train2)item;
            editor.setSelectedVehicle(train);
        } else if (item instanceof DecoderLocomotive) {
            DecoderLocomotive locomotive = (DecoderLocomotive)item;
            editor.setSelectedLocomotive(locomotive);
            editor.setSelectedVehicle(locomotive.getTrain3());
        } else if (item instanceof TrainVehicle) {
            TrainVehicle wagon = (TrainVehicle)item;
            editor.setSelectedWagon(wagon);
            editor.setSelectedVehicle(wagon.getTrain3());
        } else {
            // An unsupported type returns false and skips refreshSelection, so the panel is left
            // untouched.
            return false;
        }
        editor.refreshSelection();
        return true;
    }

    @Override
    protected Object extractValue(Transferable t) {
        return extractItem(t);
    }

    @Override
    protected boolean dropValue(Object v, Point point, int n) {
        // The cast assumes extractValue produced a ResourceItem; any other object throws
        // ClassCastException here.
        return dropItem((ResourceItem)v, point, n);
    }

    @Override
    protected boolean acceptsValue(Object v, Point point, int n) {
        return acceptsItem((ResourceItem)v, point, n);
    }
}
