/*
 * Controls a route whose accessories are claimed from the PathStore of its TrackRoutes container:
 * they leave the store when the route activates and go back when it is released or found off.
 * Activation, from setPrimary or onFeedback, requests SET or RESERVED and has routeSetter schedule
 * the accessory steps; release cancels that schedule, returns the accessories and requests OFF.
 * State requests pass through the container's update when there is one. When the container reports
 * ready, setPrimary only forwards the wanted state.
 */
package nl.gallafen.train.control4;

import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;

import nl.gallafen.train.model.AccessoryAction;
import nl.gallafen.train.model.AccessoryState3;
import nl.gallafen.train.model.AccessoryStep;
import nl.gallafen.train.model.RailItem;
import nl.gallafen.train.model.Refreshable;
import nl.gallafen.train.model.RouteProperty;
import nl.gallafen.train.model.Scheduler;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrackElement;
import nl.gallafen.train.model.TrackRouteState;
import nl.gallafen.train.model.path.PathStore;

public class TrackRoute extends Signal {

    private static final Logger logger = Logger.getLogger(TrackRoute.class.getName());
    /**
     * Action codes picked by onFeedback; 0 means no action.
     */
    private static final int ACTIVATE = 1;
    private static final int ACTIVATE_ON_RELEASE = 2;
    private static final int SET_ON_SAME_ROUTE = 3;
    private static final int RELEASE = -1;
    private final AccessoryAction routeSetter;
    /**
     * Tracks the two feedback items so their events reach onFeedback and onElementRemoved.
     */
    private final RouteEventAdapter feedbackHandler;
    /**
     * Tracks the accessory elements; updateDiff in updateAccessories keeps it in step with the
     * item list.
     */
    private final ItemTracker accessories;
    /**
     * The shared store the route takes its accessories from; null when none is set.
     */
    private volatile PathStore pathStore;

    public TrackRoute(String name, String title) {
        super(name, title);
        // routeSetter draws its scheduler from this route and reports to onChange when it
        // finishes.
        routeSetter = new RouteSetter(this, this::getScheduler, this::onChange);
        feedbackHandler = new RouteEventAdapter(new RouteFeedbackListener(this));
        accessories = new ItemTracker(new RouteElementListener(this));
    }

    protected void setProperty(RouteProperty property, Object value) {
        if (property.isFeedback()) {
            // Runs after the value is stored: value is the old feedback, the stored property the
            // new one.
            linkFeedback((RailItem)value, (RailItem)getValue((StateFlags)property, RailItem.class));
        }
        else if (property == RouteProperty.ITEMS) {
            // For ITEMS the change goes to the tracker; if the route is on, the list passed in as
            // value is returned to the store and the route is switched off.
            nl.gallafen.train.model.TrackRoute newAccessories = (nl.gallafen.train.model.TrackRoute)value;
            updateAccessories(newAccessories, getItems());
            if (getPrimary().isOn()) {
                releaseAccessories(newAccessories);
                requestState(TrackRouteState.OFF);
            }
        }
        // Every change, whether feedback, items or any other property, ends in the superclass
        // handler.
        super.onValueChanged(property, value);
    }

    private void linkFeedback(RailItem previous, RailItem current) {
        feedbackHandler.addAndRemove(previous, current);
    }

    private void updateAccessories(nl.gallafen.train.model.TrackRoute newAccessories, nl.gallafen.train.model.TrackRoute oldAccessories) {
        if (accessories.updateDiff(newAccessories, oldAccessories, null)) {
            if (logger.isLoggable(Level.FINER)) {
                logger.finer("Accessories changed for track route " + getName());
            }
        }
    }

    @Override
    public void setPrimary(TrackRouteState value) {
        TrackRouteState state = getPrimary();
        if (state == value) {
            return;
        }
        // A client asks the server, which sets the route and sends its state back.
        BlockListener3 blockListener = (BlockListener3)getContainer();
        if (blockListener != null && blockListener.isReady()) {
            blockListener.onBlockChanged(this, value);
            return;
        }
        // RESERVED and SET both go to activate, which picks between them from the accessories;
        // values not listed do nothing.
        switch (value) {
            case RESERVED:
            case SET:
                activate();
                break;
            case OFF:
                release();
                break;
        }
    }

    public final PathStore getPathStore() {
        return pathStore;
    }

    /**
     * A route taken into the track routes takes their shared store; the accessories of a route
     * that is off are free in it.
     */
    @Override
    protected void onContainerSet() {
        if (getContainer() instanceof TrackRoutes) {
            // The store is taken only from a TrackRoutes container; any other container leaves the
            // field unchanged.
            pathStore = ((TrackRoutes)getContainer()).pathStore;
            if (getPrimary().isOff()) {
                releaseAccessories(getItems());
            }
        }
    }

    private boolean canActivate(nl.gallafen.train.model.TrackRoute accessories) {
        PathStore store = getPathStore();
        // A null store or a failed remove blocks activation; a successful remove is what marks the
        // accessories as held by this route.
        return store != null && store.contains(accessories) && store.remove(accessories);
    }

    private void releaseAccessories(nl.gallafen.train.model.TrackRoute accessories) {
        PathStore store = getPathStore();
        if (store != null) {
            store.add(accessories);
        }
    }

    final void refreshState() {
        TrackRouteState state = getPrimary();
        // Only a reserved route is re-checked; this runs when a tracked accessory reports through
        // onTimetableEnd.
        if (state.isReserved()) {
            checkLock(getItems());
        }
    }

    private void checkLock(nl.gallafen.train.model.TrackRoute accessories) {
        // Upgrades to SET once the current item list reports all items passing.
        if (getItems().allItemsPassing()) {
            requestState(TrackRouteState.SET);
        }
    }

    /**
     * Tells whether the route's options hold the given flag.
     */
    final boolean hasFlag(AccessoryState3 flag) {
        return getChecks().contains(flag);
    }

    private void requestState(TrackRouteState state) {
        BlockListener3 blockListener = (BlockListener3)getContainer();
        // Without a container the state goes straight to containsItem; with one, the container's
        // update handles it and, for TrackRoutes, broadcasts it to connections.
        if (blockListener == null) {
            containsItem(state);
        }
        else {
            blockListener.update(this, state);
        }
    }

    private void activate() {
        // Only an off route activates, and if the accessories can't be claimed it stays off.
        if (getPrimary().isOff()) {
            nl.gallafen.train.model.TrackRoute accessories = getItems();
            if (canActivate(accessories)) {
                // Accessories already passing give SET at once; otherwise the route is RESERVED
                // until checkLock later upgrades it. The state is requested before the steps are
                // scheduled.
                requestState(accessories.allItemsPassing() ? TrackRouteState.SET : TrackRouteState.RESERVED);
                routeSetter.schedule(accessories.getItems());
            }
        }
    }

    private void release() {
        if (getPrimary().isOff()) {
            return;
        }
        // Pending steps are cancelled before the accessories go back to the store and OFF is
        // requested.
        routeSetter.cancel();
        releaseAccessories(getItems());
        requestState(TrackRouteState.OFF);
        // With RESET_INITIAL, steps already in their last state release the others 250 ms later on
        // the scheduler, or at once when there is no scheduler.
        if (hasFlag(AccessoryState3.RESET_INITIAL)) {
            Scheduler scheduler = getScheduler();
            if (scheduler != null) {
                scheduler.scheduleOnce(this::updateAllAccessories, 250L);
            }
            else {
                updateAllAccessories();
            }
        }
    }

    public void reactivate() {
        // Re-claims and reschedules the accessories without a state request; onFeedback uses it
        // when one item serves as both feedbacks.
        nl.gallafen.train.model.TrackRoute accessories = getItems();
        if (canActivate(accessories)) {
            routeSetter.schedule(accessories.getItems());
        }
    }

    private void onChange(Refreshable source, boolean value) {
        // Runs when routeSetter finishes with a true value: a reserved route is checked for SET,
        // and a route that is off by then returns its accessories to the store.
        if (value) {
            switch (getPrimary()) {
                case RESERVED:
                    checkLock(getItems());
                    break;
                case OFF:
                    releaseAccessories(getItems());
                    break;
            }
        }
    }

    public void updateAllAccessories() {
        getItems().forEach((Consumer<AccessoryStep>)this::updateAccessory);
    }

    private void updateAccessory(AccessoryStep step) {
        if (step.isLastState()) {
            step.releaseOthers();
        }
    }

    // Decides from the feedback that changed whether the route is activated, released or set again.
    void onFeedback(RailItem element, boolean value) {
        int actionId = 0;
        RailItem releaseFeedback = getReleaseFeedback();
        RailItem activateFeedback = getActivateFeedback();
        TrackRouteState state = getPrimary();
        // Release feedback is checked first. While the route is on, a positive value releases it.
        // While it is off, a negative value activates it if the activate feedback is still active,
        // and a positive value calls reactivate when both feedbacks are the same item.
        if (releaseFeedback == element) {
            if (state.isOn()) {
                if (value) {
                    actionId = RELEASE;
                }
            }
            else {
                if (!value) {
                    if (activateFeedback != null && activateFeedback.isActive()) {
                        actionId = ACTIVATE_ON_RELEASE;
                    }
                }
                else if (releaseFeedback == activateFeedback) {
                    actionId = SET_ON_SAME_ROUTE;
                }
            }
        }
        else if (activateFeedback == element && !state.isOn() && value && (releaseFeedback == null || !releaseFeedback.isActive())) {
            actionId = ACTIVATE;
        }
        switch (actionId) {
            case ACTIVATE:
                activate();
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Route '" + getName() + "' activated by activate feedback " + element.getName());
                }
                break;
            case RELEASE:
                release();
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Route '" + getName() + "' released by release feedback " + element.getName());
                }
                break;
            case ACTIVATE_ON_RELEASE:
                activate();
                if (logger.isLoggable(Level.FINER)) {
                    logger.finer("Route '" + getName() + "' activated by release feedback " + element.getName());
                }
                break;
            case SET_ON_SAME_ROUTE:
                reactivate();
                break;
        }
    }

    void onSwitchActivated(TrackElement element) {
        nl.gallafen.train.model.TrackRoute accessories = getItems();
        // The list changes only when the element is already in it, and it is replaced by the list
        // withUpdatedState returns.
        if (accessories.containsState(element)) {
            setItems(accessories.withUpdatedState(element));
        }
    }

    void onSwitchReleased(TrackElement element) {
        nl.gallafen.train.model.TrackRoute accessories = getItems();
        if (accessories.containsState(element)) {
            setItems(accessories.withoutState(element));
        }
    }

    void onElementRemoved(RailItem element) {
        // Both checks run, so an item serving as both feedbacks clears both.
        if (element == getReleaseFeedback()) {
            setReleaseFeedback((RailItem)null);
        }
        if (element == getActivateFeedback()) {
            setActivateFeedback((RailItem)null);
        }
    }

    @Override
    public void dispose() {
        // An on route is released first so its accessories return to the store before its
        // listeners are detached.
        if (getPrimary().isOn()) {
            release();
        }
        feedbackHandler.clearListeners();
        accessories.clearListeners();
        super.dispose();
    }

    @Override
    protected void onValueChanged(StateFlags flag, Object value) {
        // Every flag change goes through setProperty, which casts the flag to RouteProperty.
        setProperty((RouteProperty)flag, value);
    }
}
