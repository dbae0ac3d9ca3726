/*
 * Places a TrainVehicle in a train segment with a direction, as a DirectedTrackItem whose type is
 * WAGON. New instances come only from the static factories or from the class's own methods, and
 * their fields never change. reverse always returns a new placement. withDirectionOf, withWagon
 * and withBlock also return a new placement, except that they return this one when nothing would
 * differ.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.TrainVehicle;

// ==============================================================================================
public final class WagonPlacement extends DirectedTrackItem
{
    // ==========================================================================
    public static WagonPlacement createForward(TrainVehicle wagon)
    {
        // Shortcut for a wagon facing FORWARD.
        return create(wagon, Direction2.FORWARD);
    }

    public static WagonPlacement create(TrainVehicle wagon, Direction2 dir)
    {
        return new WagonPlacement(wagon, dir);
    }

    private WagonPlacement(TrainVehicle wagon, Direction2 dir)
    {
        super(wagon, dir);
    }

    // ==========================================================================
    @Override
    public VehicleType getType()
    {
        return VehicleType.WAGON;
    }

    public TrainVehicle getWagon()
    {
        // The cast cannot fail, since every constructor call passes a TrainVehicle.
        return (TrainVehicle)element;
    }

    @Override
    public TrainSegment reverse()
    {
        // Keeps the same wagon instance and flips only the direction.
        return new WagonPlacement((TrainVehicle)element, direction.reverse());
    }

    public WagonPlacement withDirectionOf(Direction2 reference)
    {
        WagonPlacement result;
        // Directions are compared by reference; a match returns this rather than a new object.
        if(direction == reference)
        {
            result = this;
        }
        else
        {
            result = new WagonPlacement((TrainVehicle)element, reference);
        }
        return result;
    }

    public WagonPlacement withWagon(TrainVehicle newWagon)
    {
        WagonPlacement result;
        // The same wagon instance keeps this placement; a different one gets a new placement with
        // the current direction.
        if(this.element == newWagon)
        {
            result = this;
        }
        else
        {
            result = new WagonPlacement(newWagon, this.direction);
        }
        return result;
    }

    @Override
    public TrainSegment withBlock(Direction2 reference)
    {
        // The block reference is used only as the new direction.
        return withDirectionOf(reference);
    }
}
