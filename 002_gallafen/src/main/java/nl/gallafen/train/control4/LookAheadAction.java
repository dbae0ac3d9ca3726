/*
 * Moves the car that has reached a feedback item to the position that item implies, or, when no
 * car lies before the item, pulls a car in from a neighbouring lane. update finds the item's slot
 * in the route through LaneHelper.indexOfTrain. It leaves the route alone when the car already
 * there is close enough to the target, and otherwise rewrites the car before that slot with the
 * new feedback and position. A reserved car is first used to truncate the route, and that car is
 * kept in lastCar so clear can release it through the owning SpeedController. apply casts its
 * argument to Route and delegates to update.
 */
package nl.gallafen.train.control4;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainGroup;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.track.model.GroupNode;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.util.ConnectionSet;

class LookAheadAction implements LaneEqOperator
{
    /**
     * Car at which update last truncated the route; it stays null until then, and clear does
     * nothing while it is null.
     */
    private       ControlledVehicle lastCar;
    final SpanList routeTable;
    final RailItem route;
    /**
     * Lane the action runs in; its getSpeed value serves as the lane length when an offset is
     * measured back from the far end.
     */
    final Turnout       host;
    /**
     * Span of the feedback item within routeTable, as found by SpeedController.applyRoute.
     */
    final Span          entry;
    final SpeedController owner;
    
    LookAheadAction(final SpeedController owner,
                    final SpanList routeTable, final RailItem route, 
                    final Turnout host, final Span entry)
    {
        this.owner      = owner;
        this.routeTable = routeTable;
        this.route      = route;
        this.host       = host;
        this.entry      = entry;
    }
    
    public Route update(final Route route)
    {
        // Zero or below means no car lies before the feedback item, so planStop may fetch one from
        // a neighbouring lane instead.
        final int trainPos = LaneHelper.indexOfTrain(route, routeTable, this.route);
                
        if (trainPos <= 0)
            return planStop(host, route);
        
        // Feedback position along the route direction: towards previous, the span offset is
        // counted back from the lane end, e.g. lane value 100 and offset 20 give 80; otherwise the
        // span position is used.
        final float position;
        if (route.getDirection().isPrevious())
            position = host.getSpeed() - entry.getOffset();
        else
            position = entry.getPosition();
                
        if (trainPos < route.size())
        {
            final CarPosition trainItem =
                route.itemAt(trainPos);

            // A car already carrying this same feedback item is left untouched when its distance
            // lies within shrinkSize of the target.
            if (trainItem.getFeedback() == this.route)
            {
                final ControlledVehicle    trainCar = trainItem.getCar();
                final float targetPos     = 
                    position + TrainUtils.offsetFor(trainCar, this.route);
                // Tolerance is 30% of the car length but at least 2, e.g. length 20 gives 6 and
                // length 5 gives 2.
                final float shrinkSize =
                    Math.max(trainCar.getLength() * 0.3f, 2f);

                if (Math.abs(trainItem.getDistance() - targetPos) < shrinkSize)
                    return route;
            }
        }
        
        // trainPos is above zero here, so carPos is a valid index of the car just before the slot.
        final int       carPos = trainPos - 1;
        final CarPosition   lastPos = route.itemAt(carPos);
        final ControlledVehicle           car = lastPos.getCar();
        Route      updatedRoute     = route;
                
        if (lastPos.isReserved())
        {
            final Route truncatedRoute =
                updatedRoute.truncateAt(car);

            // A different instance means truncation took effect; only then is the car remembered
            // for clear.
            if (truncatedRoute != updatedRoute)
            {
                lastCar = car;
                updatedRoute = truncatedRoute;
            }
        }
        
        // Feedback position plus the car's offset for this item, converted into the car's stored
        // position form.
        final double targetPos  = CarPosition.toPosition
            (car, position + TrainUtils.offsetFor(car, this.route));
        final CarPosition   newPos  = lastPos.withFeedback(this.route, targetPos);
        
        return updatedRoute.replaceAt(carPos, newPos);
    }
    
    @Override
    public void clear()
    {
        final ControlledVehicle      nextCar = this.lastCar;
        
        if (nextCar != null)
        {
            owner.resetPath(nextCar);
            owner.resetBlinking(nextCar);
        }
    }
    
    // Takes in a car arriving from the neighbouring lane on the side nearest to the feedback.
    private Route planStop(final Turnout host, final Route route)
    {
        // Where the feedback item sits in the span list decides from which side of the lane a car
        // could arrive.
        int routePos = routeTable.indexOf((ResourceItem)this.route);
        int length   = routeTable.size();
        
        TrackSide nextSide;
        
        if (routePos == 0)
        {
            // A lone span on a lane whose route is not empty takes no side.
            if ((length > 1) || (host.getRoute().isEmpty()))
                nextSide = TrackSide.PREV;
            else
                nextSide = TrackSide.NONE;
        }
        else if ((routePos + 1) == length)
        {
            nextSide = TrackSide.NEXT;
        }
        else if ((length > 1) && (routePos > 0))
        {
            final float laneLength = host.getSpeed();
            
            // Half the average spacing between spans, e.g. lane value 100 with 5 spans gives
            // 100/4*0.5 = 12.5; a span starting below 12.5 takes the previous side, one whose
            // offset exceeds 87.5 takes the next side, others none.
            final float midLine = laneLength / (length-1) * 0.5f;
            
            final Span item =
                (Span) routeTable.get(routePos);
            
            if (item.getPosition() < midLine)
                nextSide = TrackSide.PREV;
            else if (item.getOffset() > (laneLength - midLine))
                nextSide = TrackSide.NEXT;
            else 
                nextSide = TrackSide.NONE;
        }
        else
            nextSide = TrackSide.NONE;
        
        // Without a specific side, or without a single matching car, the route is returned as
        // given.
        if (nextSide.isSpecific())
        {
            final ControlledVehicle car = findCarAt(host, nextSide);
            
            if (car != null)
            {
                final float position;
                // Same position rule as in update, but keyed on the chosen side rather than the
                // route direction.
                if (nextSide.isNext())
                    position = host.getSpeed() - entry.getOffset();
                else
                    position = entry.getPosition();

                final double targetPos  = CarPosition.toPosition
                    (car, position + TrainUtils.offsetFor(car, this.route));

                final CarPosition car2Pos = 
                     CarPosition.of(car, this.route, targetPos);

                return route.insertAt(route.innerSize(), car2Pos);
            }
        }
        
        return route;
    }
    
    private ControlledVehicle findCarAt(final Turnout host, final TrackSide side)
    {
        final Node trackRef = LaneHelper.getRoute(host, side).getNode();
        
        // A missing or invalid node leaves nothing to search.
        if ((trackRef == null) || !trackRef.isValid()) return null;
        
        final ConnectionSet cars = ConnectionSet.create();

        trackRef.visitForward(trackContext ->
        {
            final TrainGroup group = ((GroupNode)trackContext).getPart();
            
            if (group instanceof Turnout)
            {
                final Turnout nextLane = (Turnout)group;
                
                final Route  nextRoute = nextLane.getRoute();
                
                // The side of the visited group node is converted to a TrackSide by name and must
                // equal the neighbouring lane's route direction.
                if (!nextRoute.isEmpty() && (nextRoute.getDirection() == TrackSide.valueOf(((GroupNode)trackContext).getSide().name())))
                {
                    final CarPosition      item = nextRoute.lastItem();
                    final ControlledVehicle   trackCar    = item.getCar();
                
                    // A candidate is that lane's last car, with a nonzero speed3 value, a known
                    // position and a distance beyond that lane's getSpeed value.
                    if ((trackCar.getSpeed3() > 0) &&
                        item.hasPosition() && (item.getDistance() > nextLane.getSpeed()))
                    {
                        cars.add(trackCar);
                    }
                }
            }
            
            return null;
        });
        
        // Only a single candidate is returned; none or several yield null.
        if (cars.size() == 1)
            return (ControlledVehicle)cars.getFirst();
        
        return null;
    }
    
    @Override
    public Object apply(final Object route)
    {
        return update((Route)route);
    }
}
