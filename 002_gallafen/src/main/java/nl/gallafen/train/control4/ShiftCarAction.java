/*
 * Route update operator that moves one reserved car to a given offset, converted into its stored
 * position form; a car missing from the route or not reserved leaves the route unchanged. clear
 * releases the car's path and turn indicator through the owning SpeedController, and apply casts
 * to Route and delegates to update.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.train.model.ControlledVehicle;

class ShiftCarAction implements LaneEqOperator 
{
    final ControlledVehicle car;
    final float offset;
    final SpeedController owner;
    
    ShiftCarAction(final SpeedController owner,
                   final ControlledVehicle car, final float offset)
    {
        this.owner  = owner;
        this.car    = car;
        this.offset = offset;
    }
    
    public Route update(final Route route)
    {
        final int          index = route.indexOfItem(car);
        if (index < 0) return route;
        
        final CarPosition position = route.itemAt(index);        
        if (!position.isReserved()) return route;

        return route.replaceAt(index, position.withPosition(
            CarPosition.toPosition(car, offset)));
    }
    
    @Override
    public void clear()
    {
        owner.resetPath(car);
        owner.resetBlinking(car);
    }
    
    @Override
    public Object apply(final Object route)
    {
        return update((Route)route);
    }
}
