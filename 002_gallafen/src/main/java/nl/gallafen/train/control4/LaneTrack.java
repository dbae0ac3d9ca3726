/*
 * Models a lane as a device whose settings live in the inherited property store, plus two
 * reservation slots held in atomic references and a route state and traffic rule, each guarded by
 * its own read-write lock. The requesting methods reserve, setState, updateState, setTrafficRule
 * and updateTrafficRule apply a change directly when no container is attached, and otherwise hand
 * it to the attached RouteListener2 instead. A direct change swaps the value under the write lock,
 * then runs the change hook and notifies the lane's listeners with the old value after the lock is
 * released. Property changes from the base class all pass through setProperty, which tells the
 * container about a new interface before handing the change back to the base class.
 */
package nl.gallafen.train.control4;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import nl.gallafen.train.control.Controller;
import nl.gallafen.train.model.CarPositionList;
import nl.gallafen.train.model.Enabled;
import nl.gallafen.train.model.ControlType;
import nl.gallafen.train.model.SpanList;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackSide;
import nl.gallafen.train.model.InterlockCheck;
import nl.gallafen.train.model.Turnout;
import nl.gallafen.train.model.LaneEqOperator;
import nl.gallafen.train.model.LaneProperty;
import nl.gallafen.train.model.LaneDirection;
import nl.gallafen.train.model.LaneHelper;
import nl.gallafen.train.model.LaneListener;
import nl.gallafen.train.model.LaneSideInfo;
import nl.gallafen.train.model.ObjectType;
import nl.gallafen.train.model.Tunnel;
import nl.gallafen.train.model.PackedAspect;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.model.SwitchState;
import nl.gallafen.train.track.model.GroupSideInfo;
import nl.gallafen.util.FlagSet;

public abstract class LaneTrack extends Device implements Turnout {

    /**
     * Slot read by getReservation for a previous side and written by selectReservation for a
     * previous side; being an atomic reference, it is read and swapped without the locks.
     */
    private final AtomicReference forwardReservation;

    /**
     * Slot read and written for a next side, the counterpart of forwardReservation.
     */
    private final AtomicReference backwardReservation;

    /**
     * Guards only state; trafficRule has its own lock, so a route change and a traffic rule change
     * never wait on each other.
     */
    private final ReentrantReadWriteLock stateLock;

    private final ReentrantReadWriteLock trafficRuleLock;

    /**
     * Current route, starting at Route.EMPTY_NEXT; read under the read lock and replaced only
     * under the write lock by changeState and applyStateUpdate.
     */
    private Route state;

    /**
     * Current traffic rule, starting at CarPositionList.EMPTY; read and replaced under
     * trafficRuleLock, as state is under stateLock.
     */
    private CarPositionList trafficRule;

    /**
     * Held in a volatile field rather than the property store, so setting it tells no listener and
     * asks no container.
     */
    private volatile SwitchState laneType = SwitchState.NONE;

    private volatile String link = "";

    public LaneTrack(final String name, final String id) {
        // The defaults below give the typed getters a stored value to cast from the start.
        super(name, id, LaneProperty.CORE_PROPERTIES);
        setValue(LaneProperty.OPTIONS, typeKey);                   // FlagSet
        setBoolean(LaneProperty.ACTIVE, true);                      // bool
        setValue(LaneProperty.TYPE, Tunnel.NONE);                  // Tunnel
        setFloat(LaneProperty.LENGTH, 0.0F);                        // float
        setValue(LaneProperty.DIRECTION, LaneDirection.SINGLE);    // LaneDirection
        setValue(  LaneProperty.WAIT, WaitingChance.EMPTY);              // WaitingChance
        setInt(LaneProperty.WEIGHT, 1);                             // int
        setValue(LaneProperty.FEEDBACKS, SpanList.EMPTY);          // SpanList
        setValue(LaneProperty.PREV_SIDE_INFO, LaneSideInfo.DEFAULT); // LaneSideInfo
        setValue(LaneProperty.NEXT_SIDE_INFO, LaneSideInfo.DEFAULT); // LaneSideInfo

        // Both slots start unset, the same value getReservation returns for a side that is neither
        // next nor previous.
        this.forwardReservation = new AtomicReference(PackedAspect.unset());
        this.backwardReservation = new AtomicReference(PackedAspect.unset());

        this.stateLock = new ReentrantReadWriteLock();
        this.trafficRuleLock = new ReentrantReadWriteLock();
        this.state = Route.EMPTY_NEXT;
        this.trafficRule = CarPositionList.EMPTY;
    }

    @Override
    public final ObjectType getKind() {
        return ObjectType.LANE;
    }

    @Override
    public final boolean isControlled() {
        // A lane always reports itself as not controlled, whatever its interface property holds.
        return false;
    }

    @Override
    public final FlagSet getChecks() {
        // OPTIONS is seeded with typeKey by the constructor, so this returns that value until
        // setChecks replaces it.
        return (FlagSet) getValue((StateFlags) LaneProperty.OPTIONS, FlagSet.class);
    }

    @Override
    public final void setChecks(final FlagSet checks) {
        updateValue(LaneProperty.OPTIONS, checks);
    }

    @Override
    public final ControlType getControl() {
        return ControlType.VEHICLES;
    }

    @Override
    public final boolean isActive() {
        return getBoolean(LaneProperty.ACTIVE);
    }

    @Override
    public final void setActive(final boolean active) {
        updateBoolean(LaneProperty.ACTIVE, active);
    }

    /**
     * A lane is enabled while it is active: the same flag, under the name the switching actions
     * and the painter use.
     */
    @Override
    public final boolean isEnabled() {
        return isActive();
    }

    @Override
    public final void setEnabled(final boolean flag) {
        setActive(flag);
    }

    @Override
    public final Tunnel getTrackType() {
        return (Tunnel) getValue((StateFlags) LaneProperty.TYPE, Tunnel.class);
    }

    @Override
    public final void setTrackType(final Tunnel trackType) {
        updateValue(LaneProperty.TYPE, trackType);
    }

    /**
     * @return the length of the lane, the position up to which cars can stand on it
     */
    public float getPosition() {
        // Reads the same LENGTH property as getSpeed, so setSpeed changes the value returned here
        // too.
        return getFloat(LaneProperty.LENGTH);
    }

    @Override
    public final float getSpeed() {
        return getFloat(LaneProperty.LENGTH);
    }

    @Override
    public final void setSpeed(final float speed) {
        updateFloat(LaneProperty.LENGTH, speed);
    }

    @Override
    public final LaneDirection getDirection() {
        return (LaneDirection) getValue((StateFlags) LaneProperty.DIRECTION, LaneDirection.class);
    }

    @Override
    public final void setDirection(final LaneDirection direction) {
        updateValue(LaneProperty.DIRECTION, direction);
    }

    @Override
    public final SwitchState getLaneType() {
        return laneType;
    }

    @Override
    public final void setLaneType(final SwitchState type) {
        // A plain volatile write: no container is asked and no listener is told, unlike the
        // property-backed setters.
        laneType = type;
    }

    @Override
    public final String getLink() {
        return link;
    }

    @Override
    public final void setLink(final String link) {
        this.link = link;
    }

    @Override
    public final int getMaxCount() {
        return getInt(LaneProperty.MAX_COUNT);
    }

    @Override
    public final void setMaxCount(final int maxCount) {
        updateInt(LaneProperty.MAX_COUNT, maxCount);
    }

    @Override
    public final int getWeight() {
        return getInt(LaneProperty.WEIGHT);
    }

    @Override
    public final void setWeight(final int weight) {
        updateInt(LaneProperty.WEIGHT, weight);
    }

    @Override
    public final WaitingChance getWait() {
        return (WaitingChance) getValue((StateFlags) LaneProperty.WAIT, WaitingChance.class);
    }

    @Override
    public final void setWait(final WaitingChance list) {
        updateValue(LaneProperty.WAIT, list);
    }

    /**
     * @return the interface the lane is linked to, or null
     */
    public final Controller getController() {
        return (Controller) getValue((StateFlags) LaneProperty.INTERFACE, Controller.class);
    }

    @Override
    public final Controller getInterface() {
        return getController();
    }

    @Override
    public final SpanList getFeedbacks() {
        return (SpanList) getValue((StateFlags) LaneProperty.FEEDBACKS, SpanList.class);
    }

    @Override
    public final void setFeedbacks(final SpanList list) {
        updateValue(LaneProperty.FEEDBACKS, list);
    }

    @Override
    public final LaneSideInfo getPrevSideInfo() {
        return (LaneSideInfo) getValue((StateFlags) LaneProperty.PREV_SIDE_INFO, LaneSideInfo.class);
    }

    @Override
    public final void setPrevSideInfo(final LaneSideInfo info) {
        updateValue(LaneProperty.PREV_SIDE_INFO, info);
    }

    @Override
    public final LaneSideInfo getNextSideInfo() {
        return (LaneSideInfo) getValue((StateFlags) LaneProperty.NEXT_SIDE_INFO, LaneSideInfo.class);
    }

    @Override
    public final void setNextSideInfo(final LaneSideInfo info) {
        updateValue(LaneProperty.NEXT_SIDE_INFO, info);
    }

    @Override
    public final float getDynamicSpeed() {
        return getFloat(LaneProperty.DYNAMIC_SPEED);
    }

    @Override
    public final void setDynamicSpeed(final float speed) {
        updateFloat(LaneProperty.DYNAMIC_SPEED, speed);
    }

    @Override
    public final PackedAspect getForwardReservation() {
        return (PackedAspect) this.forwardReservation.get();
    }

    @Override
    public final PackedAspect getBackwardReservation() {
        return (PackedAspect) this.backwardReservation.get();
    }

    @Override
    public final void reserve(final PackedAspect aspect, final TrackSide side) {
        final RouteListener2 adapter = (RouteListener2) getContainer();
        if(adapter == null) {
            tryReserve(aspect, side);
        } else if(!LaneHelper.getSideInfo(this, side).hasSameBits(aspect)) {
            adapter.onAspectSet(this, aspect, side);
        }
    }

    protected final PackedAspect replaceForward(final PackedAspect value) {
        // getAndSet stores the new value and returns the previous one in one atomic step, so the
        // caller compares against exactly the value it displaced.
        return (PackedAspect) this.forwardReservation.getAndSet(value);
    }

    protected final PackedAspect replaceBackward(final PackedAspect value) {
        return (PackedAspect) this.backwardReservation.getAndSet(value);
    }

    protected final PackedAspect selectReservation(
            final PackedAspect newValue,
            final TrackSide side) {
        // Stores newValue in the slot for the side and returns the value it replaced. A side that
        // is neither next nor previous stores nothing and returns newValue itself, so tryReserve
        // sees no change and notifies no one.
        if(side.isNext()) {
            return replaceBackward(newValue);
        }
        if(side.isPrevious()) {
            return replaceForward(newValue);
        }
        return newValue;
    }

    @Override
    public boolean tryReserve(PackedAspect incoming, TrackSide side) {
        // The swap happens before the comparison, so the incoming aspect is stored even when its
        // bits equal the old ones; only the notification depends on the difference.
        final PackedAspect old = selectReservation(incoming, side);
        final boolean changed = !old.hasSameBits(incoming);

        // Example: a slot holding aspect A receives B with different bits, so B is stored,
        // listeners get onSideChanged with this side, and true is returned.
        if(changed) {
            notifyReservationChanged(side);
        }
        return changed;
    }

    public PackedAspect getReservation(final TrackSide side) {
        if(side.isNext()) {
            return getBackwardReservation();
        }
        if(side.isPrevious()) {
            return getForwardReservation();
        }
        // A side that is neither next nor previous has no stored reservation and reads as
        // unset.
        return PackedAspect.unset();
    }

    @Override
    public final TrackSide getTravelState() {
        // Reads the direction of the route through getState, so it takes the state read lock.
        return getState().getDirection();
    }

    @Override
    public final Route getState() {
        final ReentrantReadWriteLock.ReadLock lock = this.stateLock.readLock();
        lock.lock();
        try {
            return this.state;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void setState(final Route state) {
        final RouteListener2 adapter = (RouteListener2) getContainer();
        // Without a container the route is applied through changeState. With one, only a route not
        // equal to the current one is passed to onRouteReleased; an equal route is dropped without
        // a call.
        if(adapter == null) {
            changeState(state);
        } else if(!getState().equals(state)) {
            adapter.onRouteReleased(this, state);
        }
    }

    @Override
    public final boolean changeState(final Route state) {
        // Compares and stores under the write lock, so two concurrent callers cannot both see the
        // same old route and both report success.
        boolean success = false;
        Route oldState = null;
        final ReentrantReadWriteLock.WriteLock lock = this.stateLock.writeLock();
        lock.lock();
        try {
            oldState = this.state;

            if(!oldState.equals(state)) {
                this.state = state;
                success = true;
            }
        } finally {
            lock.unlock();
        }
        // The hook and the listeners run after the lock is released, so no listener code runs
        // while the write lock is held.
        if(success) {
            onStateChanged(oldState, state);
            notifyStateChanged(oldState);
        }
        return success;
    }

    @Override
    public final boolean updateState(final LaneEqOperator operation) {
        final RouteListener2 adapter = (RouteListener2) getContainer();
        // With a container, the container's canRouteChange decides and its answer is returned; the
        // operation is then not applied here.
        if(adapter == null) {
            return applyStateUpdate(operation);
        }
        return adapter.canRouteChange(this, operation);
    }

    @Override
    public final boolean applyStateUpdate(final LaneEqOperator operation) {
        boolean success = false;
        Route oldState = null;
        Route newState = null;
        final ReentrantReadWriteLock.WriteLock lock = this.stateLock.writeLock();
        lock.lock();
        try {
            oldState = this.state;
            // The operation runs on the current route while the write lock is held, so no other
            // change can slip in between reading and storing. An operation that waits on another
            // thread needing this lane's state would therefore block.
            newState = (Route) operation.apply(oldState);

            // Example: an operation that returns a route equal to the current one stores nothing,
            // skips clear and the listeners, and returns false.
            if(!oldState.equals(newState)) {
                this.state = newState;
                success = true;
            }
        } finally {
            lock.unlock();
        }
        if(success) {
            onStateChanged(oldState, newState);
            // clear is called only after a stored change, after the hook and before the listeners
            // are told.
            operation.clear();

            notifyStateChanged(oldState);
        }
        return success;
    }

    /**
     * Hook for subclasses, empty by default; it runs in the changing thread after the new route is
     * stored and the lock released.
     */
    protected void onStateChanged(final Route oldState, final Route newState) {}

    @Override
    public CarPositionList getTrafficRule() {
        final ReentrantReadWriteLock.ReadLock lock = this.trafficRuleLock.readLock();
        lock.lock();
        try {
            return this.trafficRule;
        } finally {
            lock.unlock();
        }
    }

    @Override
    public final void setTrafficRule(final CarPositionList trafficRule) {
        final RouteListener2 adapter = (RouteListener2) getContainer();
        // Same pattern as setState: with a container, only a differing list reaches
        // onRouteUpdated.
        if(adapter == null) {
            changeTrafficRule(trafficRule);
        } else if(!getTrafficRule().equals(trafficRule)) {
            adapter.onRouteUpdated(this, trafficRule);
        }
    }

    @Override
    public final boolean changeTrafficRule(final CarPositionList trafficRule) {
        boolean success = false;
        CarPositionList oldTrafficRule = null;
        final ReentrantReadWriteLock.WriteLock lock = this.trafficRuleLock.writeLock();
        lock.lock();
        try {
            oldTrafficRule = this.trafficRule;

            // Equality rather than identity decides, so an equal but distinct list is not stored
            // and fires nothing.
            if(!oldTrafficRule.equals(trafficRule)) {
                this.trafficRule = trafficRule;
                success = true;
            }
        } finally {
            lock.unlock();
        }
        if(success) {
            onTrafficRuleChanged(oldTrafficRule, trafficRule);
            notifyTrafficRuleChanged(oldTrafficRule);
        }
        return success;
    }

    @Override
    public final boolean updateTrafficRule(final UnaryOperator operation) {
        final RouteListener2 adapter = (RouteListener2) getContainer();
        // With a container, its canApplyRoute answer is returned and the operation is not applied
        // here.
        if(adapter == null) {
            return applyTrafficRuleUpdate(operation);
        }
        return adapter.canApplyRoute(this, operation);
    }

    @Override
    public final boolean applyTrafficRuleUpdate(final UnaryOperator operation) {
        boolean success = false;
        CarPositionList oldTrafficRule = null;
        CarPositionList newTrafficRule = null;
        final ReentrantReadWriteLock.WriteLock lock = this.trafficRuleLock.writeLock();
        lock.lock();
        try {
            oldTrafficRule = this.trafficRule;
            // The operation's result is cast to CarPositionList, so it must return that type for
            // the lane's current list.
            newTrafficRule = (CarPositionList) operation.apply(oldTrafficRule);

            if(!oldTrafficRule.equals(newTrafficRule)) {
                this.trafficRule = newTrafficRule;
                success = true;
            }
        } finally {
            lock.unlock();
        }
        if(success) {
            onTrafficRuleChanged(oldTrafficRule, newTrafficRule);
            notifyTrafficRuleChanged(oldTrafficRule);
        }
        return success;
    }

    @SuppressWarnings("unused")
    protected final void onTrafficRuleChanged(final CarPositionList oldTrafficRule, final CarPositionList newTrafficRule) {}

    protected void setProperty(final LaneProperty attribute, final Object value) {
        // Only an interface change is reported to the container, with the new value cast to
        // Controller; every change, this one included, then goes to the base class's handleEvent.
        if(attribute == LaneProperty.INTERFACE) {
            final RouteListener2 adapter = (RouteListener2) getContainer();
            if(adapter != null) {
                adapter.onRouteSet((Controller) value, this);
            }
        }
        super.handleEvent(attribute, value);
    }

    protected final void notifyStateChanged(final Route oldState) {
        // Listeners receive the lane and the old route; the new one is available through getState.
        forEachListener((Consumer<LaneListener>) listener -> {
            listener.onSegmentChanged(LaneTrack.this, oldState);
        });
    }

    protected final void notifyReservationChanged(final TrackSide side) {
        // Only the side is passed; listeners read the stored aspect through getReservation or the
        // reservation getters.
        forEachListener((Consumer<LaneListener>) listener -> {
            listener.onSideChanged(LaneTrack.this, side);
        });
    }

    protected final void notifyTrafficRuleChanged(final CarPositionList trafficRule) {
        // The callers pass the old traffic rule here; the new one is available through
        // getTrafficRule.
        forEachListener((Consumer<LaneListener>) listener -> {
            listener.onEntityChanged(LaneTrack.this, trafficRule);
        });
    }

    @Override
    protected void handleEvent(final Enabled attribute, final Object value) {
        // Both this and onValueChanged cast the attribute to LaneProperty, so only LaneProperty
        // attributes may reach a lane.
        setProperty((LaneProperty) attribute, value);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onValueChanged(final StateFlags attribute, final Object value) {
        setProperty((LaneProperty) attribute, value);
    }

    @Override
    public void attachController(final RouteListener2 interlock) {
        // Once a container is set, the requesting methods forward changes to it instead of
        // applying them directly.
        super.setContainer(interlock);
    }

    @Override
    public GroupSideInfo getBack() {
        // The back of the lane is its previous side info and the front its next side info.
        return getPrevSideInfo();
    }

    @Override
    public GroupSideInfo getFront() {
        return getNextSideInfo();
    }

    @Override
    public InterlockCheck getType() {
        // The lane's track type serves as its interlock check.
        return getTrackType();
    }
}
