/*
 * Drives the speed of cars in one signal block. A periodic task walks the block's route and, for
 * each stopped unreserved car, updateCar decides whether it runs, brakes to a stop point, follows
 * the car ahead or is handed to the next lane. Route changes are submitted as functions to
 * lane.updateState, either lambdas or LookAheadAction and ShiftCarAction objects that call back
 * resetPath and resetBlinking from clear. Per-car path state lives in routes, and the current
 * periodic task in pending; each newly scheduled task cancels the one before. onStateChanged
 * starts polling when the route holds cars, and stop ends it when the route empties.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.ControlType2;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.MassSimulation;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.Span;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.SpeedTable;
import nl.gallafen.train.model.TrackRoute;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TurnDirection;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.ControlledVehicle;
import nl.gallafen.train.model.path.Path;
import nl.gallafen.train.input.Scale;
import nl.gallafen.util.ValueParser;

public final class SpeedController
{
    /**
     * Read once from the system property lane.enter.virtual; when true, a car running past this
     * lane plus its path is shifted into the next lane, and reset, braking and slowing messages
     * log at CONFIG instead of FINE.
     */
    private static final boolean virtualEnter =
        ValueParser.parseBoolean(System.getProperty("lane.enter.virtual"), false);
    /**
     * Distance the rear of a car must be beyond the lane value before its constraint in the next
     * lane is cut; any negative value, including the default -1, turns this off.
     */
    private static final int releaseOffset = 
        ValueParser.parseInt(System.getProperty("turnout.release.offset"), -1);
    private static final Logger logger = Logger.getLogger(SpeedController.class.getName());
    private static Level  logLevel     = virtualEnter ? Level.CONFIG : Level.FINE;
    private static final float NO_POSITION = -1f;
    /**
     * Tolerance in km/h when a speed is matched to the nearest step of a speed table.
     */
    private static final float MAX_SPEED_MARGIN = (float) 5/* km/h */;
    
    
    private final SignalBlock lane;
    private final Reservations routes;
    /**
     * Future of the running periodic check, or null when none is scheduled.
     */
    private final AtomicReference pending;

    public SpeedController(final SignalBlock lane)
    {
        this.lane    = lane;
        this.routes  = new Reservations(lane);
        this.pending = new AtomicReference();
    }

    public Turnout getLane()
    {
        return this.lane;
    }

    public Path getController()
    {
        return lane.getPath();
    }

    public void stop()
    {
        // Clears all reservations and leaves pending null, so the next onStateChanged with cars
        // can schedule again.
        routes.flush();
        cancelPending((Future)null);
    }
    
    private void cancelPending(final Future next)
    {
        // getAndSet swaps in the new task atomically, so the task it replaces is always cancelled;
        // cancel(true) interrupts a running check, which checkCars tests between cars.
        final Future old = (Future)pending.getAndSet(next);
        
        if (old != null)
            old.cancel(true);
    }
    
    private void schedule(final long delay)
    {
        final Scheduler scheduler = 
            lane.getContext().getDecoderSettings().getLayout();
        
        // Without a scheduler no polling starts and pending keeps its old value.
        if (scheduler == null)
            return;
        
        cancelPending(scheduler.scheduleAtFixedRate(this::checkCars, delay, delay));
    }
    
    
    public void onStateChanged(final Route route)
    {
        // An empty route ends polling; otherwise polling at 500 starts only when none is pending,
        // so repeated changes do not restart the timer.
        if (route.isEmpty())
        {
            stop();
        }
        else if (pending.get() == null) schedule(500);
    }

    final void checkCars()
    {
        for (CarPosition position : (Iterable<CarPosition>) lane.getRoute().getItems())
        {
            // Ends the pass early once the task was cancelled with interruption.
            if (Thread.currentThread().isInterrupted()) return;
            // Only unreserved entries whose car reports a getSpeed of zero are re-evaluated.
            if (position.isReserved()) continue;
            
            final ControlledVehicle car = position.getCar();
            
            if (car.getSpeed() == 0f)
                updateCar(car);
        }
    }
    
  
    public void scheduleCar(final Turnout lane, final ControlledVehicle car, final float pos)
    {
        // The shift goes to the given lane, which updateCar passes as the next lane when handing a
        // car over.
        lane.updateState(new ShiftCarAction(this, car, pos));
    }
    
    
    public void applyRoute(final RailItem route)
    {
        final Turnout       turnout = this.lane;
        final SpanList routeTable = turnout.getSpans();
        final Span          entry   = routeTable.spanOf(route);

        // Only a known span marked dirty triggers a look-ahead update.
        if ((entry == null) || !entry.isDirty()) return;
        
        turnout.updateState(
            new LookAheadAction(this, routeTable, route, turnout, entry));
    }

    
    public void adjustPosition(final CarPosition position, final float targetPos)
    {
        // A non-negative target drops the car's constraint entirely; a negative one truncates it
        // before its magnitude, e.g. -12 truncates before 12.
        if (targetPos >= 0f)
        {
            applyBlock(position.getCar());
        }
        else
        {
            final TrackRoute         constraint = position.getConstraint();
            final TrackRoute updatedConstraint = constraint.truncateBefore(-targetPos);
            
            // Submitted only when truncation changed the constraint; inside the update the car is
            // looked up again, since the route may differ from the one position came from.
            if (constraint != updatedConstraint)
            {
                final ControlledVehicle car = position.getCar();
                
                lane.updateState(given ->
                {
                    final Route route = (Route)given;
                    final int index = route.lastIndexOfItem(car);
                    
                    if (index < 0) return route;
                    
                    final CarPosition match = route.itemAt(index);
                    
                    // An entry without a constraint is left unchanged.
                    if (!match.hasConstraint()) return route;
                        
                    return route.replaceAt(index, 
                        match.withConstraint(updatedConstraint));
                });
            }
        }
    }

    /**
     * Truncates after targetPos the constraint of the car's last entry in the given lane; a
     * missing or unreserved entry, or an unchanged constraint, leaves the route as it is.
     */
    private static void scheduleShift(final Turnout lane, final ControlledVehicle car, final float targetPos)
    {
        lane.updateState(given ->
        {
            final Route route = (Route)given;
            final int index = route.lastIndexOfItem(car);
            if (index < 0) return route;
            
            final CarPosition match = route.itemAt(index);
            if (!match.isReserved()) return route;
            
            final TrackRoute constraint = match.getConstraint();
            final TrackRoute updatedConstraint = constraint.truncateAfter(targetPos);
            
            if (constraint == updatedConstraint) return route;
                
            return route.replaceAt(index, match.withConstraint(updatedConstraint));
        });
    }


    /**
     * Removes the constraint of the car's last entry unless that constraint is already clear.
     */
    private void applyBlock(final ControlledVehicle car)
    {
        final Turnout turnout = this.lane;

        turnout.updateState(given ->
        {
            final Route route = (Route)given;
            final int index = route.lastIndexOfItem(car);
            
            if (index < 0) return route;
            
            final CarPosition position = route.itemAt(index);
            final TrackRoute constraint = position.getConstraint();
            
            if (constraint.isClear()) return route;
            
            return route.replaceAt(index, position.withoutConstraint());
        });
    }

    
    // Sets the speed of the car from its stop position in this lane and the train ahead of it.
    public void updateCar(final ControlledVehicle car)
    {
        // Only the lane that controls the car's brake steers it; manual cars, cars missing from
        // the route, reserved entries and routes without a specific direction are left alone.
        if (car.getBrake().getLaneControl() != lane) return;
        
        final ControlType2 control = car.getControlType();
        
        if (control.isManual()) return;
        
        // Whether the car must halt at maxPos; the branches below may set it and, where braking
        // still fits, lift it again.
        boolean stop = false;
        final Route route = lane.getRoute();
        final int index = route.lastIndexOfItem(car);
        
        if (index < 0) return;
        
        final CarPosition position = route.itemAt(index);
        
        if (position.isReserved()) return;
        
        final TrackSide side = route.getDirection();
        
        if (!side.isSpecific()) return;
        
        // In an inactive lane the whole block is skipped and the tail below reserves and halts the
        // car.
        if (!car.getControlType().isManual() && lane.isActive())
        {
            final float pos = position.getDistance();
            
            // A NaN distance means the position is unknown; a moving car is halted and nothing
            // else is decided.
            if (Float.isNaN(pos))
            {
                if (car.getCurrentSpeed() > 0f)
                {
                    car.halt();
                    if (logger.isLoggable(Level.WARNING))
                        logger.warning("Car '"+car.getName()+"' stopped because position unknown");
                }
                
                return;
            }
            
            // pos minus the car length is where its rear sits, e.g. pos 30 and length 40 give -10,
            // which truncates the constraint before 10, while a rear at or past zero drops it.
            if (position.hasConstraint())
                adjustPosition(position, pos - car.getLength());

            final LaneSideInfo info = LaneHelper.getRoute(lane, side);
            final int  targetStep   = car.getSpeed3();
            final SpeedTable        distances  = car.getKind();
            final MassSimulation    sim        = car.getMassBack();
            final Scale            limits     = car.getLimits();
            final float             mass       = limits.getRatio();
            // Braking distance from the current step to standstill, scaled down by the layout
            // scale; used as the reach needed to stop.
            final float             maxDelta   = sim.cost(targetStep, 0, distances) / mass;
            
            final float laneSpeed = lane.getSpeed();
            // Bounds of the stop window on the route's side, taken from the side offsets and the
            // lane value: a car at or beyond minPos takes part in path planning, and maxPos is the
            // point it stops at.
            final float    minPos = LaneHelper.minOf(info.getSideOffset(), laneSpeed);
            final float    maxPos = LaneHelper.maxOf(info.getMinOffset(), laneSpeed);
            
            float         delta = Float.NaN;
            ControlledVehicle   nextTrain = null;
            
            // The entry after this car is the train ahead, and delta is where its rear lies, e.g.
            // distance 80 and length 15 give 65.
            if (index + 1 < route.size())
            {
                final CarPosition next = route.itemAt(index+1);
                final ControlledVehicle     car2 = nextTrain = next.getCar();
                delta                  = next.getDistance() - car2.getLength();
            }
            
            final float currentSpeed = car.getCurrentSpeed();
            
            if (pos >= minPos) 
            {
                // A car the lane's traffic rule already indexes gets no path of its own; its empty
                // state forces a stop.
                Object lanePosition = (lane.getTrafficRule().findIndex(car));
                LaneState state;
                
                if (lanePosition == null)
                {
                    // A car without state enters a path and gets its turn indicator; a car with an
                    // empty state and speed3 zero retries, and only a non-empty result sets the
                    // indicator.
                    state = routes.stateOf(car);
                    
                    if (state == null)
                    {
                        state = routes.enterRoute(car, lane);
                        TrainUtils.setTurnDirection(car, state.getBranch());
                        if (logger.isLoggable(Level.FINE))
                            logger.fine("Set car '"+car.getName()+"' at position "+pos+" in lane "+lane.getName()+", path to "+state.getLaneName()+" to  "+state.getBranch());
                    }
                    else if (state.isEmpty() && targetStep == 0)
                    {
                        state = routes.enterRoute(car, lane);
                        
                        if (!state.isEmpty())
                        {
                            TrainUtils.setTurnDirection(car, state.getBranch());
                            if (!state.isEmpty() && logger.isLoggable(logLevel))
                                logger.log(logLevel, "Reset car '"+car.getName()+"' at position "+pos+" in lane "+lane.getName()+", path to "+state.getLaneName()+" to  "+state.getBranch());
                        }
                    }
                }
                else
                    state = LaneState.EMPTY;
                
                if (state.isEmpty())
                {
                    stop = true;
                }
                else
                {
                    // Within the stop window, up to maxPos + 3 but not past the lane value, the
                    // car stops for a diverging switch or a full next lane, or, unless it flashes
                    // blue or is on a branch, for a stop or restricted signal.
                    if (pos <= Math.min(maxPos + 3f, laneSpeed))
                    {
                        if (state.hasDivergingSwitch() || !LaneHelper.hasRoom(state.getLane(), car))
                        {
                            stop = true;
                        }
                        else if (!TrainUtils.isFlashingBlue(car) && !isOnBranch(state, info))
                        {
                            final PackedAspect signal = LaneHelper.getSideInfo(lane, side);
                            
                            if (signal.isStopKind() || signal.isRestricted()) stop = true;
                        }
                        
                        // A stopped car whose state is reserved keeps the route reserved for
                        // itself.
                        if (stop && (currentSpeed == 0f) && state.isReserved())
                                routes.reserveRoute(car, route);
                    }
                    else if (virtualEnter && state.isEntered())
                    {
                        // A car beyond the lane value plus its path length is handed to the next
                        // lane at the overshoot, e.g. lane 100, path 40 and pos 150 give offset
                        // 10, and the check ends.
                        final Turnout nextLane = state.getLane();
                        
                        if (nextLane != null)
                        {
                            final float    nextMax = laneSpeed + state.getItems().getLength();

                            if (pos > nextMax)  
                            {
                                final float offset = pos - nextMax;
                                
                                scheduleCar(nextLane, car, offset);
                                
                                return;
                            }
                        }
                    }
                    
                    // A stop is lifted while braking still ends short of maxPos, e.g. pos 20 with
                    // maxDelta 30 and maxPos 60 runs on, since 50 < 60; an unclaimed path that
                    // cannot be reserved behind nextTrain stops only once braking would reach
                    // maxPos.
                    if (stop)
                    {
                        if (pos + maxDelta < maxPos)
                            stop = false;
                    }
                    else if (!state.isClaimed())
                    {
                        if (!routes.reserveAfter(car, nextTrain))
                        {
                            if (pos + maxDelta >= maxPos) stop = true;
                        }
                    }
                    else if (currentSpeed > 0f)
                    {
                        // A moving car with a claimed path is marked entered once it reaches the
                        // side's maximum offset.
                        if (pos >= LaneHelper.maxOf(info.getMaxOffset(), laneSpeed))
                            routes.markEntered(car);
                    }
                }
            }
            
            if (stop)
            {
                // With no train ahead, or one whose rear is at or beyond maxPos, the car stops at
                // maxPos: past it, a moving car, or one at least 1 past with speed3 above zero,
                // stops at once; before it, a moving car brakes over the remaining offset.
                if ((nextTrain == null) || (delta >= maxPos))
                {
                    final float offset = maxPos - pos;
                    
                    if (offset <= 0f)
                    {
                        if ((currentSpeed > 0f) || ((offset <= -1f) && (targetStep > 0)))
                        {
                            car.stopNow();
                            if (logger.isLoggable(Level.WARNING))
                                logger.warning("Car '"+car.getName()+"' halted after stop position "+offset);
                        }
                    }
                    else if (currentSpeed > 0f)
                        car.brakeTo(0f, offset);
                    
                    return;
                }
            }
            else
            {
                // How far the car's front is beyond the lane value.
                final float rearApproach = pos - laneSpeed;
                
                if ((rearApproach > 0f) && (releaseOffset >= 0))
                {
                    // E.g. pos 130, lane 100, length 20 and releaseOffset 5 give 5, and the
                    // constraint of its entered next lane is cut after 5.
                    final float rearDelta = rearApproach - car.getLength() - releaseOffset;
                    
                    if (rearDelta > 0f)
                    {
                        final RailItem feedback = position.getFeedback();
                        
                        // Only when the car's feedback item has a span on this side.
                        if (lane.getSpans().hasSpanFor(feedback, side))
                        {
                            LaneState trainPos = routes.stateOf(car);
                        
                            if ((trainPos != null) && trainPos.isEntered())
                            {
                                final Turnout nextLane = trainPos.getLane();
                                
                                if ((nextLane != null) && !trainPos.getItems().isEmpty())
                                    scheduleShift(nextLane, car, rearDelta);
                            }
                        }
                    }
                }
                
                // With no train ahead here but braking reaching past maxPos, the first car inside
                // the next lane becomes the train ahead, its rear measured from this lane's start,
                // e.g. lane 100 + path 40 + distance 30 - length 15 = 155; if it is this car,
                // nothing more is done.
                if ((nextTrain == null) && (pos+maxDelta > maxPos))
                {
                    final LaneState trainPos = routes.stateOf(car);
                    
                    Turnout nextLane = trainPos != null ? trainPos.getLane() : null;
                    
                    if (nextLane != null)
                    {
                        final CarPosition item = nextLane.getRoute().firstInside();
                        
                        if (item != null) 
                        {
                            nextTrain = item.getCar();
                            if (nextTrain == car) return;
                            
                            delta = laneSpeed + trainPos.getItems().getLength() + 
                                    item.getDistance() - nextTrain.getLength();
                        }
                    }
                }
            }
            
            // Free running: brake to computeSpeed when that maps to a lower step than the current
            // speed; an automatic car whose current step equals speed3 rises to the lower of that
            // speed and its maximum, if that is a higher step.
            if (nextTrain == null)
            {
                final float speed = computeSpeed(car, info, pos);
                final int speedStep = distances.nearestIndex(speed, MAX_SPEED_MARGIN);
                final int currentStep  = distances.nearestIndex(currentSpeed, MAX_SPEED_MARGIN);
                
                if (speedStep < currentStep)
                {
                    car.setTargetSpeed(speed);
                }
                else if (control.isAutomatic() && (currentStep == targetStep))
                {
                    final float maxSpeed = Math.min(speed, TrainUtils.maxSpeed(car));
                    
                    if (distances.nearestIndex(maxSpeed, 0f) > targetStep)
                    {
                        car.setTargetSpeed(maxSpeed);
                        if (logger.isLoggable(Level.FINE))
                            logger.log(Level.FINE, "Car '"+car.getName()+"' speeded up to "+maxSpeed+" in lane "+lane.getName());
                    }
                }
                return;
            }
            
            final float distance = delta - pos;
            
            // Within 1 of the rear ahead, a car with speed3 above zero stops at once.
            if (distance <= 1f)
            {
                if ((targetStep > 0))
                {
                    car.stopNow();
                    if (logger.isLoggable(Level.WARNING))
                        logger.warning("Car '"+car.getName()+"' halted for next at "+pos+" with delta "+distance);
                }
                return;
            }

            // Step of the train ahead's getSpeed, matched without tolerance.
            final int nextStep  = distances.nearestIndex(nextTrain.getSpeed(), 0f);
            final float brakeDelta = Scale.margins.brakeMargin(limits, MAX_SPEED_MARGIN);
            
            if (nextStep < targetStep)
            {
                // Slower train ahead: once the gap is within the braking distance to its step, to
                // standstill when its step is zero, plus the margin, the car brakes to that step's
                // speed over the gap minus the margin, never below zero.
                if (distance <= ((nextStep == 0) ? maxDelta 
                    : sim.cost(targetStep, nextStep, distances) / mass) + brakeDelta)
                {
                    final float speed = distances.getSpeed(nextStep);
                    
                    if (speed < currentSpeed)
                    {
                        final float offset = Math.max(0f, distance - brakeDelta);
                        
                        car.brakeTo(speed, offset);
                        
                        if (logger.isLoggable(logLevel))
                            logger.log(logLevel, "Car '"+car.getName()+"' brakes at "+pos+" to "+speed+" km/h with distance "+offset+" in lane "+lane.getName());
                    }
                    
                    return;
                }
                
                // Still outside that range but a stop is due: handled as above, except a moving
                // car brakes only when the offset is below its full braking distance.
                if (stop)
                {
                    final float offset = maxPos - pos;
                    
                    if (offset <= 0f)
                    {
                        if ((currentSpeed > 0f) || ((offset <= -1f) && (targetStep > 0)))
                        {
                            car.stopNow();
                            if (logger.isLoggable(Level.WARNING))
                                logger.warning("Car '"+car.getName()+"' halted after stop position "+offset+" with delta "+distance);
                        }
                    }
                    else if ((currentSpeed > 0f) && (offset < maxDelta))
                        car.brakeTo(0f, offset);
                    
                    return;
                }
            }
            else if (stop)
            {
                // Train ahead is not slower and a stop is due: the same stop handling applies.
                final float offset = maxPos - pos;
                
                if (offset <= 0f)
                {
                    if ((currentSpeed > 0f) || ((offset <= -1f) && (targetStep > 0)))
                    {
                        car.stopNow();
                        if (logger.isLoggable(Level.WARNING))
                            logger.warning("Car '"+car.getName()+"' halted after stop position "+offset);
                    }
                }
                else if ((currentSpeed > 0f) && (offset < maxDelta))
                    car.brakeTo(0f, offset);
                
                return;
            }
            else if ((nextStep == targetStep) && (distance <= brakeDelta) && (targetStep > 1))
            {
                // Same step as the train ahead and within the margin: drop one step if that is
                // below the current speed; speed3 of 1 or less is left as it is.
                final float speed = distances.getSpeed(targetStep-1);
                
                if (speed < currentSpeed)
                {
                    car.setTargetSpeed(speed);
                    if (logger.isLoggable(logLevel))
                        logger.log(logLevel, "Car '"+car.getName()+"' slowed down at "+pos+" with one step at delta "+distance+" in lane "+lane.getName());
                }
                return;
            }

            // As in free running, but speeding up also needs a gap wider than the margin plus the
            // full braking distance.
            final float speed = computeSpeed(car, info, pos);
            final int speedStep = distances.nearestIndex(speed, MAX_SPEED_MARGIN);
            final int currentStep  = distances.nearestIndex(currentSpeed, MAX_SPEED_MARGIN);
                
            if (speedStep < currentStep)
            {
                car.setTargetSpeed(speed);
            }
            else if ((distance > (brakeDelta + maxDelta)) && control.isAutomatic() && (currentStep == targetStep))
            {
                final float maxSpeed = Math.min(speed, TrainUtils.maxSpeed(car));
                
                if (distances.nearestIndex(maxSpeed, 0f) > targetStep)
                {
                    car.setTargetSpeed(maxSpeed);
                    if (logger.isLoggable(logLevel))
                        logger.log(logLevel, "Car '"+car.getName()+"' speeded up to "+maxSpeed+" with next at "+distance+" in lane "+lane.getName());
                }
            }
            return;
        }

        // Inactive lane: the car keeps its reservation, loses its turn indicator and is halted.
        if (routes.reserveRoute(car, route))
            resetBlinking(car);
        
        // Only a moving car is halted and logged.
        if (car.getCurrentSpeed() > 0f)
        {
            car.halt();
            if (logger.isLoggable(Level.WARNING))
                logger.warning("Car '"+car.getName()+"' stopped because route inactive");
        }
    }
    
    private float computeSpeed(final ControlledVehicle car, final LaneSideInfo info, final float pos)
    {
        // Lane speed at pos, raised by half for a car flashing blue, e.g. 40 becomes 60.
        float speed = LaneHelper.computeSpeed(lane, info, pos);
        
        if (TrainUtils.isFlashingBlue(car))
        {
            speed *= 1.5;
        }
        
        return speed;
    }
    
    
      
    public void resetPath(final ControlledVehicle train)
    {
        // Called from the actions' clear to drop the car's state from the reservations.
        routes.removeAndRelease(train);
    }
    
    void resetBlinking(final ControlledVehicle train)
    {
        TrainUtils.setTurnDirection(train, TurnDirection.NONE);
        
        if (logger.isLoggable(Level.FINE))
            logger.fine("Reset blinking in lane "+lane.getName());
    }
    
    
    public void clearRouteFor(final RailItem item, final ControlledVehicle car)
    {
        // With a null car the route is cut with tail at the first entry of the item's kind, if
        // any; otherwise the car is placed at the item's feedback position, inserted if absent,
        // replaced if already at the target, or moved with the target lowered by one when its old
        // index lies before it, e.g. old 2 and target 5 insert at 4.
        lane.updateState(given ->
        {
            final Route route = (Route)given;
            
            if (car == null)
            {
                final int       index = route.indexOfKind(item);
                return (index < 0) ? route : route.tail(index);
            }

            final int index = route.indexOfItem(car);
            final SpanList spans = lane.getSpans();
            final Span    span  = spans.spanOf(item);
            
            if (span == null) return route;

            float feedPos;
            
            // Same direction-dependent feedback position as in LookAheadAction.update.
            if (route.getDirection().isPrevious())
                feedPos = lane.getSpeed() - span.getOffset();
            else
                feedPos = span.getPosition();
            
            final int target = LaneHelper.indexOfTrain(route, spans, item);
            
            if (target < 0) return route;
            
            final double position = CarPosition.toPosition
                (car, feedPos + TrainUtils.offsetFor(car, item));
            
            if (index < 0)
            {
                final CarPosition trainPos = CarPosition.of(car, item, position);
                
                return route.insertAt(target, trainPos);
            }
            else
            {
                final CarPosition trainPos = route.itemAt(index).
                    withFeedback(item, position);
                
                if (index == target) 
                    return route.replaceAt(target, trainPos);
                else
                    return route.tail(index).insertAt(
                        (index < target) ? target - 1 : target, trainPos);
            }
        });
    }
    
    public void setRoute(final RailItem item, final ControlledVehicle car)
    {
        if (car == null) return;
        
        lane.updateState(given ->
        {
            final Route route = (Route)given;
            final int index = route.indexOfItem(car);
            final CarPosition position = (index < 0) ? null : route.itemAt(index);
            
            // Unlike clearRouteFor, an unreserved entry keeps its place; only absent or reserved
            // cars are placed.
            if ((position != null) && !position.isReserved()) return route;
            
            final SpanList spans = lane.getSpans();
            final Span    span = spans.spanOf(item);
            
            if (span == null) return route;
            
            float feedPos;
            
            if (route.getDirection().isPrevious())
                feedPos = lane.getSpeed() - span.getOffset();
            else
                feedPos = span.getPosition();
            
            int target = LaneHelper.indexOfTrain(route, spans, item);
            
            if (target < 0) return route;
            
            final double newPos = CarPosition.toPosition
                (car, feedPos + TrainUtils.offsetFor(car, item));
            
            if (position == null)
                return route.insertAt(target, CarPosition.of(car, item, newPos));
            
            final CarPosition newTrainPos = position.withFeedback(item, newPos);
            
            if (index == target) 
                return route.replaceAt(target, newTrainPos);
            else
                return route.tail(index).insertAt(
                    (index < target) ? target - 1 : target, newTrainPos);
        });
    }
    
    void runAfter(final Runnable action, final int ms)
    {
        lane.runTask(action, ms);
    }
    
    private static boolean isOnBranch(final LaneState laneState, final LaneSideInfo info)
    {
        // True only for a reversed side whose path begins with a step at a BRANCH location.
        if ((laneState != null) && info.isReversed())
        {
            final AccessoryStep step = laneState.firstItem();
            
            if ((step != null) && (step.getLocation() == TurnoutState.BRANCH))
                return true;
        }
        
        return false;
    }
}
