/*
 * Static helpers for routes and turntables. Step arithmetic treats a turntable as a ring of
 * getSlotCount positions, so opposite, target and stepping moves wrap with modulo, and moves are
 * switched only after tryMove confirms a reservation. entrySide and resolveSide work out which
 * TrackSide of a block faces a source block, following turnouts, the active train's direction and,
 * for asymmetric consists, the direction found by adjustDirection. collectAddresses turns a step
 * into accessory addresses, and applyDecoderType picks a decoder type from the controller.
 */
package nl.gallafen.train.control4;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.control.ControllerType;
import nl.gallafen.train.model.AccessoryColor;
import nl.gallafen.train.model.Address;
import nl.gallafen.train.model.Address3;
import nl.gallafen.train.model.Block2;
import nl.gallafen.train.model.BlockDirection;
import nl.gallafen.train.model.LayoutBlockReservation;
import nl.gallafen.train.model.Consist;
import nl.gallafen.train.model.DecoderType3;
import nl.gallafen.train.model.Direction;
import nl.gallafen.train.model.Direction2;
import nl.gallafen.train.model.LocomotiveOption;
import nl.gallafen.train.model.Train2;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.TrainHelper;
import nl.gallafen.train.model.TrainState;
import nl.gallafen.train.model.TurnoutControl;
import nl.gallafen.train.model.TurntableConnection;
import nl.gallafen.train.model.TurntableDirection;
import nl.gallafen.train.model.Turntable;
import nl.gallafen.train.model.TurntablePosition;
import nl.gallafen.train.track.model.Node;
import nl.gallafen.train.model.track.Turnout;

public final class RouteUtils
{
    public static final int oppositeStepOf(TurnoutControl turnout)
    {
        // Opposite of the A accessory's step on the controlled turntable.
        return oppositeStep(turnout.getTurntableItem(), turnout.getAccessoryA().getStep());
    }

    public static final int oppositeStep(Turntable turntable, int step)
    {
        int numStep = turntable.getSlotCount();
        // Adds half a revolution and wraps. With 24 slots, step 5 gives 17 and step 20 gives (20 +
        // 12) % 24 = 8. The slot count must be above zero or % throws ArithmeticException, and an
        // odd count such as 25 uses a half of 12.
        return (step + numStep / 2) % numStep;
    }

    /**
     * Chain whose first entry sends a value to the base address, in front of next; same as
     * Address3.create.
     */
    public static final Address3 of(int base, int value, int code, Address3 next)
    {
        return Address3.create(base, value, code, next);
    }

    // ==========================================================================
    public static final TrackSide entrySide(Block2 control, Block2 prev)
    {
        TrackSide result;
        Node prevTurnout = prev.getPrevRoute();
        // A turnout before prev gives the opposite of the side that turnout reports for control,
        // with null as its first block. Any other node, including null, gives BOTH.
        if(prevTurnout instanceof Turnout)
        {
            Turnout turnout = (Turnout)prevTurnout;
            TrackSide side = turnout.sideFor(null, control);
            result = side.opposite();
        }
        else
        {
            result = TrackSide.BOTH;
        }
        return result;
    }

    public static TrackSide resolveSide(Block2 control, Block2 source, PathType pathType)
    {
        // Returns BOTH when the active train's side is BOTH, and NONE when no path links the
        // searched side of control to source. Otherwise it returns a side derived from the
        // starting side, possibly through the turnout at that end.
        TrackSide result;

        TrainState state = control.getTrainBag().getActive();
        // No active train means NONE. The direction's name must match a TrackSide constant, or
        // valueOf throws IllegalArgumentException.
        TrackSide trainDir = state != null ? TrackSide.valueOf(state.getDirection().name()) : TrackSide.NONE;
        if(trainDir.isBoth())
        {
            result = trainDir;
        }
        else
        {
            // When trainDir is not specific, the search starts from NEXT. The name must also be a
            // Direction constant for the valueOf below.
            TrackSide sourceSide = trainDir.isSpecific() ? trainDir : TrackSide.NEXT;
            Node sourceFrontNode = TrainHelper.getSideNode(control, Direction.valueOf(sourceSide.name()));
            Node sourcePos = NeighbourSearch.findNeighbour(sourceFrontNode, source);
            // No neighbour means source cannot be reached from that side, giving NONE.
            if(!(sourcePos == null))
            {
                if(sourceFrontNode instanceof Turnout)
                {
                    // walk back to the node right behind the turnout
                    while(true)
                    {
                        // Climbs parent links from the found node until the next parent is the
                        // turnout or missing, so connectionTo is asked about the node joined to
                        // the turnout.
                        Node toPrev = sourcePos.getParent();
                        if(toPrev == null || toPrev == sourceFrontNode)
                        {
                            break;
                        }
                        sourcePos = toPrev;
                    }

                    Turnout sourceTurnout = (Turnout)sourceFrontNode;
                    TurntableConnection sourcePath = sourceTurnout.connectionTo(sourcePos);
                    if(sourcePath != null)
                    {
                        TurntableDirection turnDir = sourcePath.getDirection();
                        if(state != null)
                        {
                            Train2 runner = state.getTrain();
                            Consist cons = runner.getTimetable();
                            // Only a consist with exactly one locomotive flagged SYMMETRICAL skips
                            // the switch and takes the turnout's own side.
                            if(!cons.hasSingleLocomotive() || !cons.getLeadLocomotive().getChecks().hasFlag(LocomotiveOption.SYMMETRICAL))
                            {
                                switch(turnDir)
                                {
                                case NONE:
                                    result = sourceTurnout.sideFor(control, source);
                                    break;
                                case TURN:
                                    // TURN: signal paths keep the starting side, while side and
                                    // route paths get its opposite.
                                    result = pathType.isSignal() ? sourceSide : sourceSide.opposite();
                                    break;
                                case FORWARD:
                                    // FORWARD keeps the starting side unless the train's
                                    // direction, adjusted along the reserved blocks for route
                                    // paths, is backward. BACKWARD mirrors this, flipping when the
                                    // direction is forward.
                                    Direction2 blockDir = adjustDirection(runner, pathType.isRoute());
                                    result = blockDir.isBackward() ? sourceSide.opposite() : sourceSide;
                                    break;
                                case BACKWARD:
                                    blockDir = adjustDirection(runner, pathType.isRoute());
                                    result = blockDir.isForward() ? sourceSide.opposite() : sourceSide;
                                    break;
                                default:
                                    result = sourceSide;
                                    break;
                                }
                            }
                            else
                            {
                                result = sourceTurnout.sideFor(control, source);
                            }
                        }
                        else
                        {
                            // Without an active train, only a NONE connection asks the turnout;
                            // any other connection keeps the starting side.
                            result = turnDir == TurntableDirection.NONE ? sourceTurnout.sideFor(control, source) : sourceSide;
                        }
                    }
                    else
                    {
                        result = sourceSide;
                    }
                }
                else
                {
                    result = sourceSide;
                }
            }
            else
            {
                result = TrackSide.NONE;
            }
        }
        return result;
    }

    private static Direction2 adjustDirection(Train2 runner, boolean isTail)
    {
        // Starts from the train's location direction. For tail lookups it walks the reservation
        // from its control block through the reserved blocks, reversing once for each block that
        // cannot be reached from the front node of the previous block. An even number of reversals
        // leaves the direction as it was. The walk skips entirely when there is no control block
        // or its direction is BOTH, and it stops at the first reserved block whose direction is
        // BOTH.
        Direction2 blockDir = runner.getTrainLocation();
        if(isTail)
        {
            LayoutBlockReservation path = runner.getBlockReservation();
            Block2 last = path.getControl();
            if(last != null)
            {
                BlockDirection trainSide = last.getDirection();
                if(!trainSide.isBoth())
                {
                    for(Block2 tail : (Iterable<Block2>)path.getReserved())
                    {
                        TrainState tailState = last.getTrainBag().findTrain(runner);
                        // A previous block that does not hold this train causes no reversal, but
                        // the walk still moves on.
                        if(tailState != null)
                        {
                            Node front = TrainHelper.getSideData(last, tailState.getDirection()).getNode();
                            Node neighbour = NeighbourSearch.findNeighbour(front, tail);
                            if(neighbour == null)
                            {
                                blockDir = blockDir.reverse();
                            }
                        }
                        // Advances only after the check, so each reserved block is tested from the
                        // one before it.
                        last = tail;
                        trainSide = last.getDirection();
                        if(trainSide.isBoth())
                        {
                            break;
                        }
                    }
                }
            }
        }
        return blockDir;
    }

    public static final TurntablePosition targetPosition(TurnoutControl control, int step)
    {
        Turntable turntable = control.getTurntableItem();
        int numStep = turntable.getSlotCount();
        int halfStep = numStep >> 1;
        TurntablePosition oldTarget = control.getAccessoryA();
        // Forward distance from the A accessory's step. With 24 slots, old step 20 and new step 2
        // give (2 + 24 − 20) % 24 = 6, below 12, so clockwise; from 2 to 20 it is 18, so not
        // clockwise. Exactly half keeps the old direction.
        int toTurn = (step + numStep - oldTarget.getStep()) % numStep;
        boolean clockwise;
        if(toTurn == halfStep)
        {
            clockwise = oldTarget.isClockwise();
        }
        else
        {
            clockwise = toTurn < halfStep;
        }
        return TurntablePosition.of(step, clockwise);
    }

    public static final Address3 collectAddresses(int turnoutBits, int step, int numAddr, Address3 addresses)
    {
        Address3 result = addresses;
        for(int i = numAddr - 1; i >= 0; i--)
        {
            // Shift binds tighter than &, so this tests bit i. int shifts use i modulo 32, so a
            // numAddr above 32 repeats bits.
            boolean bit = (step & 1 << i) != 0;
            if(bit)
            {
                // Bit i maps to accessory turnoutBits + i / 2, with an even i giving
                // ofRedFlag(true) and an odd i ofRedFlag(false). For step 5 with numAddr 3 and
                // turnoutBits 100: bit 2 gives 101 on and bit 0 gives 100 on. Step 0 returns
                // addresses unchanged.
                int n = i / 2;
                int son = i % 2;
                boolean on = son == 0;
                int id = turnoutBits + n;
                result = Address3.of(Address.of(id, AccessoryColor.ofRedFlag(on)), result);
            }
        }
        return result;
    }

    // ==========================================================================
    public static void applyDecoderType(TurnoutControl control)
    {
        // A shed decoder type, or a control without a controller, stays unchanged. DTC controllers
        // get DTC, controllers whose default accessory protocol fails isSelectrix get M7687, and
        // the rest get RSLX.
        if(!control.getDecoderType().isShed())
        {
            Controller tx = control.getTrain();
            if(tx != null)
            {
                ControllerType txType = tx.getType();
                if(txType == ControllerType.DTC)
                {
                    control.setDecoderType(DecoderType3.DTC);
                }
                else if(!txType.getDefaultAccessoryProtocol().isSelectrix())
                {
                    control.setDecoderType(DecoderType3.M7687);
                }
                else
                {
                    control.setDecoderType(DecoderType3.RSLX);
                }
            }
        }
    }

    /**
     * Brings the position of the turntable within its steps once its connections are in place: a
     * step beyond the last one wraps around, as the bridge turns in a circle.
     */
    public static void normalize(TurnoutControl control)
    {
        Turntable turntable = control.getTurntableItem();
        int numStep = turntable.getSlotCount();
        // A slot count of zero is skipped, since % by zero would throw.
        if(numStep != 0)
        {
            TurntablePosition pos = control.getState();
            int newStep = pos.getStep() % numStep;
            // Only a changed step writes a new state, so an in-range step makes no setState call.
            if(newStep != pos.getStep())
            {
                control.setState(pos.withStep(newStep));
            }
        }
    }

    public static boolean stepToOpposite(TurnoutControl control)
    {
        // Moves half a revolution from the B accessory's step, for example 3 to 15 with 24 slots,
        // and withStep keeps the old position's other attributes. Returns false without moving
        // when the turntable has no connections or the move cannot be reserved.
        boolean result;
        Turntable turntable = control.getTurntableItem();
        if(turntable.getConnectionCount() != 0)
        {
            TurntablePosition oldPos = control.getAccessoryB();
            int numStep = turntable.getSlotCount();
            int newStep = (oldPos.getStep() + (numStep >> 1)) % numStep;
            TurntablePosition newPos = oldPos.withStep(newStep);
            result = tryMove(control, newPos);
        }
        else
        {
            result = false;
        }
        return result;
    }

    public static boolean step(TurnoutControl control, boolean goCw)
    {
        // Steps one slot clockwise or, by adding numStep − 1, one slot the other way; with 24
        // slots, counter-clockwise from 0 first tries 23. Returns false without moving when there
        // are no connections or no reservation.
        boolean result;
        Turntable turntable = control.getTurntableItem();
        if(turntable.getConnectionCount() != 0)
        {
            TurntablePosition oldPos = control.getAccessoryB();
            int numStep = turntable.getSlotCount();
            int halfStep = numStep >> 1;
            int step = goCw ? 1 : numStep - 1;
            int newStep = (oldPos.getStep() + step) % numStep;
            // Skips steps where neither end of the bridge has an item. The loop ends only when
            // such an end exists, and never exits otherwise.
            while(!turntable.hasItem(newStep) && !turntable.hasItem((newStep + halfStep) % numStep))
            {
                newStep = (newStep + step) % numStep;
            }
            // Unlike stepToOpposite, the new position takes its turn direction from goCw instead
            // of the old position.
            TurntablePosition newPos = TurntablePosition.of(newStep, goCw);
            result = tryMove(control, newPos);
        }
        else
        {
            result = false;
        }
        return result;
    }

    private static boolean tryMove(TurnoutControl control, TurntablePosition newPos)
    {
        boolean result;
        // Switches only after the control confirms the position can be reserved; the result tells
        // whether it switched.
        if(control.canReserve(newPos))
        {
            control.switchTo(newPos);
            result = true;
        }
        else
        {
            result = false;
        }
        return result;
    }

    // ==========================================================================
    private RouteUtils()
    {
    }
}
