/*
 * Base behaviour for a board tile that controls a turnout: it keeps the turnout's type and a
 * rotation step, reads the attached TrainSettings part, and turns that part's current state into
 * the set of open paths. computePosition uses the tile's straight direction, the step and a path
 * state to find the side where a train leaves the tile. syncRoute, onPartAdded and the change
 * hooks keep an AbstractTurnoutRoute connection and the display in line with the part. Painting
 * goes through applyLock and lookupPathType, and double-clicks either cycle the turnout or, for a
 * three-way turnout, pick a branch from the clicked side.
 */
package nl.gallafen.train.layout;

import nl.gallafen.graphics.Point2;
import nl.gallafen.train.item.Direction;
import nl.gallafen.train.model.AccessoryMode;
import nl.gallafen.train.model.ActionRunner;
import nl.gallafen.train.model.ConfigField;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.State;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrainSettings;
import nl.gallafen.train.model.TurnoutState;
import nl.gallafen.train.model.TurnoutType;

/**
 * Subclasses supply the type and step; step is stored as given and is only used as a rotation
 * count in computePosition.
 */
public abstract class AbstractTurnoutController extends AccessoryTile
{
    /** The type of this turnout */
     private TurnoutType turnoutType;
     /** Rotation step from the straight direction to a branch direction */
     private int step;
      
    protected AbstractTurnoutController(TurnoutType turnoutType, int step)
    {
        this.turnoutType = turnoutType;
        this.step        = step;
    }

    protected AbstractTurnoutController(AbstractTurnoutController source)
    {
       // The copy keeps both the type and the step of the source after the base state is copied.
       super(source);
       this.turnoutType = source.turnoutType;
       this.step = source.step;
    }

    @Override
    public final boolean isSelectable()
    {
        // Turnout tiles never report themselves as selectable, and the method is final so
        // subclasses cannot change that.
        return false;
    }
    
    public final TurnoutType getType()
    {
        return turnoutType;
    }
    
    public void setType(TurnoutType type)
    {
        // Only sets the field; setTurnout and onPartAdded later overwrite it with the part's first
        // setting.
        this.turnoutType = type;
    }

    public final int getStep()
    {
        return step;
    }

    /**
     * The straight direction of the turnout: the side of the tile.
     */
    protected final Direction getDirection()
    {
        return getStartShape();
    }

    /**
     * An item may enter the turnout when its side lies on the line of the straight track.
     */
    private boolean canEnter(BoardItem item)
    {
        return item.getStartShape().meets(getDirection());
    }

    public final TrainSettings getTurnout()
    {
        // Casts the stored part, so a part of another type would throw ClassCastException here.
        return (TrainSettings) getPart();
    }

    public final void setTurnout(TrainSettings p)
    {
        // A null part clears the turnout but leaves the previous type in place.
        if (p != null) this.turnoutType = p.getFirstSetting();
        setPart(p);
    }
    
    public final TurnoutState getPathType()
    {
        return pathTypeOf((TrainSettings) getPart());
    }
    
    private static TurnoutState pathTypeOf(TrainSettings p)
    {
        // No turnout, or a state that is not a TurnoutState, means all paths are open; a state
        // other than the one last asked for (still switching) means none are.
        if (p == null) return TurnoutState.ALL;

        State state = p.getCurrentState();
        if (state != p.getLastState()) return TurnoutState.NONE;

        return (state instanceof TurnoutState) ? (TurnoutState) state : TurnoutState.ALL;
    }

    @Override
    protected void syncRoute()
    {
        // Only an AbstractTurnoutRoute connection carries a turnout; any other connection just
        // gets the refresh.
        Connection connection = getConnection();
        if (connection instanceof AbstractTurnoutRoute)
        {
            AbstractTurnoutRoute route = (AbstractTurnoutRoute) connection;
            TrainSettings turnout = getTurnout();
            // The route is updated only when it points at a different turnout, because setTurnout
            // also resets its routes to the default states.
            if (route.resolveTurnout() != turnout)
                route.setTurnout(turnout);
        }
        refresh();
    }
    
    @Override
    protected void onPartChanged(TrackElement p)
    {
        refresh();
    }  
    
    @Override
    protected final void onStateChange()
    {
        refresh();
    }
    
    @Override
    protected boolean acceptsEvent(ConfigField field)
    {
        // Only state-mapping and options changes reach this tile; other config fields are ignored.
        return (field == ConfigField.STATE_MAPPING) || (field == ConfigField.OPTIONS);
    }
    
    // Direction on the other side of the given path when coming from 'current', or NONE if the path is not reachable
    public final Direction computePosition(TurnoutState path, Direction current)
    {
        // c is the straight side and s the step; r stays NONE unless one of the cases below
        // matches the incoming side.
        Direction c = getDirection();
        int       s = getStep();
        Direction r = Direction.NONE;

        switch (path)
        {
        // Entering at c returns c itself, while entering from a side near c leaves at the opposite
        // of c.
        case STRAIGHT:
            if (current == c) r = c;
            else if (current.isNear(c)) r = c.opposite();
            break;

        case BRANCH:
            TurnoutType t = getType();

            // A crossing opens both lines in one BRANCH state: c pairs with nxt, and a side near
            // one line leaves at the opposite of the other; the checks run in this order, so the
            // first match wins.
            if (t.isCrossing())
            {
                Direction nxt = c.rotate(s);

                if (current == c) r = nxt;
                else if (current.isNear(nxt)) r = c.opposite();
                else if (current == nxt) r = c;
                else if (current.isNear(c)) r = nxt.opposite();
            }
            else
            {
                // For a plain turnout RIGHT turns the branch by -s and every other type by +s;
                // with step 1 a RIGHT turnout gets nxt = c.rotate(-1).
                Direction nxt = c.rotate((t == TurnoutType.RIGHT) ? -s : s);

                if (current == c) r = nxt;
                else if (current.isNear(nxt)) r = c.opposite();
            }
            break;

        // Named branches rotate left by +s, right by -s, and the far branches by twice the step,
        // so with step 1 far left uses rotate(2) and far right rotate(-2).
        case BRANCH_LEFT:
        {
            Direction nxt = c.rotate(s);

            if (current == c) r = nxt;
            else if (current.isNear(nxt)) r = c.opposite();

            break;
        }
        case BRANCH_RIGHT:
        {
            Direction nxt = c.rotate(-s);

            if (current == c) r = nxt;
            else if (current.isNear(nxt)) r = c.opposite();

            break;
        }
        case BRANCH_FAR_LEFT:
        {
            Direction nxt = c.rotate(2 * s);

            if (current == c) r = nxt;
            else if (current.isNear(nxt)) r = c.opposite();

            break;
        }
        case BRANCH_FAR_RIGHT:
        {
            Direction nxt = c.rotate(-2 * s);

            if (current == c) r = nxt;
            else if (current.isNear(nxt)) r = c.opposite();

            break;
        }
        // Same pattern as STRAIGHT but on the axis c.rotate(s): entering at nxt returns nxt,
        // entering near nxt leaves at its opposite.
        case STRAIGHT_AC:
        {
            Direction nxt = c.rotate(s);

            if (current == nxt) r = nxt;
            else if (current.isNear(nxt)) r = nxt.opposite();

            break;
        }
        // Identical to STRAIGHT, on the unrotated axis through c.
        case STRAIGHT_BD:
        {
            if (current == c) r = c;
            else if (current.isNear(c)) r = c.opposite();
            break;
        }
        case BRANCH_AD:
        {
            Direction nxt = c.rotate(s);

            if (current == c) r = nxt;
            else if (current.isNear(nxt)) r = c.opposite();

            break;
        }
        // Reverse of BRANCH_AD: entering at nxt leaves by c, and entering near c leaves at the
        // opposite of nxt.
        case BRANCH_BC:
        {
            Direction nxt = c.rotate(s);

            if (current == nxt) r = c;
            else if (current.isNear(c)) r = nxt.opposite();

            break;
        }
        // Any other state, such as ALL or NONE, gives no exit.
        default:
            r = Direction.NONE;
        }

        return r;
    }
    
    @Override
    protected final void onPartAdded(TrackElement p)
    {
        TrainSettings t = getTurnout();

        // Reacts only when the added part is this tile's own turnout; the type is taken from its
        // first setting before listeners are notified.
        if (t == p)
        {
            this.turnoutType = t.getFirstSetting();
            notifyAttached();
        }
    }
    
    protected final void applyLock(Painter painter)
    {
        TrainSettings t = getTurnout();
        if (t != null)
        {
            LockReason reason = null;
            
            // Reasons are checked in priority order, reserved (occupied painter state with a ready
            // turnout), then manual mode, then limited routing, and only the first match is used.
            if (painter.getState().isOccupied() && t.getStateFlags().isReady())
                reason = LockReason.RESERVED;
            else if (t.hasMode(AccessoryMode.MANUAL))
                reason = LockReason.MANUAL;
            else if (t.getRouteInfo().isLimited())
                reason = LockReason.LIMITED;        
            
            if (reason != null)
            {    
                // The lock is drawn along the straight direction for the current type, then tagged
                // with the chosen reason.
                painter.lock(getDirection(), getType());
                painter.lock(reason);
            }
        }
    }
    
    protected final TurnoutState lookupPathType(Painter painter)
    {
        // A free painter state shows all paths open without consulting the turnout.
        if (painter.getState().isFree())
            return TurnoutState.ALL;

        TrainSettings turnout = getTurnout();
        // The state marker is painted only on a tile that has a turnout but no connection.
        if ((getConnection() == null) && (turnout != null))
            painter.paintMarker(turnout.getStateFlags());

        return pathTypeOf(turnout);
    }

    @Override
    public final Class getComponentClass(Point2 p)
    {
        return TrainSettings.class;
    }

    @Override
    public final void setComponent(Point2 p, ResourceItem component)
    {
        if (component instanceof TrainSettings)
            setTurnout((TrainSettings) component);
    }

    @Override
    public boolean accept(BoardItem item)
    {
        // A curved turnout accepts no item at all.
        if (turnoutType.isCurved()) return false;
        
        if (item instanceof Editable) return canEnter(item);
        
        if (item instanceof Placeable)
        {
            Placeable entity = (Placeable) item;
            Direction orient = getDirection();
            
            // A placeable fits when either its second orientation or its shape matches the
            // straight direction.
            return (orient.matches(entity.getOrientation2()))
                || (orient.matches(entity.getShape()));
        }
        
        // Another turnout controller is accepted only when its own type is not curved and its side
        // lines up.
        if (item instanceof AbstractTurnoutController && !((AbstractTurnoutController) item).getType().isCurved()) return canEnter(item);
        
        return false;
    }
    
    @Override
    public final boolean handleEvent(PointerEvent event)
    {
        // Only double-clicks are handled; returning false leaves the event to others, while every
        // later branch returns true to consume it.
        if (!event.isDoubleClick())
            return false;

        TrainSettings t = getTurnout();
        if (t == null)
            return true;
        
        boolean shift        = event.isShift();
        boolean shift_double = shift && event.isCtrl();

        // Shift together with ctrl resets the turnout instead of switching it.
        if (shift_double)
        {
            t.reset();
            return true;
        }
        
        TurnoutType tt = t.getFirstSetting();
       
        // wheel is true when the event is not a wheel event; async needs ctrl without shift on
        // such an event, and shift selects relay mode.
        boolean wheel      = !event.isWheel();
        boolean async      = !shift && wheel && event.isCtrl();
        boolean relay_mode = shift;

        // Turnouts other than three-way ones are cycled by ActionRunner using these flags.
        if (tt != TurnoutType.THREE_WAY)
        {
            ActionRunner.cycleTrainSettings(t, shift, wheel, async, relay_mode);
            return true;
        }

        // For a three-way turnout the clicked side of this tile picks the branch; a click on no
        // side is consumed without change.
        Side side = Side.sideOf(this, event.getStart());
        if (side.isNone())
            return true;
        
        if (!ActionRunner.isBlocked(t, shift))
        {
            State old_state = t.getCurrentState(); 
            // From STRAIGHT the clicked side picks the left or right branch, far branches step
            // back to their near branch, and any other state, such as BRANCH_LEFT, returns to
            // STRAIGHT.
            TurnoutState new_state = TurnoutState.STRAIGHT;

            if (old_state == TurnoutState.STRAIGHT)
                new_state = side.isLeft() ? TurnoutState.BRANCH_LEFT : TurnoutState.BRANCH_RIGHT;
            else if (old_state == TurnoutState.BRANCH_FAR_LEFT)
                new_state = TurnoutState.BRANCH_LEFT;
            else if (old_state == TurnoutState.BRANCH_FAR_RIGHT)
                new_state = TurnoutState.BRANCH_RIGHT;

            // A wheel event skips the route check; otherwise the turnout's route info must allow
            // the new state.
            if (!wheel || t.getRouteInfo().allows(new_state))
            {
                // In async mode the state is first recorded as pending, then set.
                if (async) t.setPending(new_state);
                t.setState(new_state);
            }
        }
        
        return true;
    }
}
