/*
 * Drives a train along a configured route. findLink picks a first option from all of the route's
 * signal entries. findNextLink then moves on from the last pending route entry, taking previous
 * routes, next routes or all entries again. The chosen option's routes are kept in pending, which
 * each search reads and replaces under this object's monitor. A stop counter decides which way to
 * go at finish-marked entries; it is loaded from the route's stop count and forced to 1 by
 * execute. The constructor registers a listener on the route, and close must run to remove it.
 */
package nl.gallafen.train.route;

import nl.gallafen.train.listener2.ReportEventListener;
import nl.gallafen.train.model.ActionSet;
import nl.gallafen.train.model.Decoder;
import nl.gallafen.train.model.Route;
import nl.gallafen.train.model.RouteFlag;
import nl.gallafen.train.model.RouteLookup;
import nl.gallafen.train.model.RouteMode;
import nl.gallafen.train.model.RouteType;
import nl.gallafen.train.model.Step;
import nl.gallafen.util.ImmutableList;

/**
 * Internal strategy to set and wait for an active route.
 */
public final class ActiveRouteController extends TrainStrategy {

    private final Route route;
    private final ActionSet signals;
    private final RouteType context;
    private final RouteMode rules;
    private final ReportEventListener listener;
    private final boolean useTypePermissions;

    /**
     * Routes of the last selected option.
     */
    private ImmutableList pending;
    /**
     * Loaded from the route's stop count and reloaded after a finish-marked entry leads to next
     * routes; see shouldStop for how 0, 1 and higher values behave.
     */
    private int stopCounter;

    /**
     * Constructor.
     *
     * @param controller The owning train controller.
     * @param route The active route element.
     */
    protected ActiveRouteController(TrainRouteController controller, Route route) {
        super(controller);

        this.route = route;
        this.signals = route.getSignals();
        this.context = route.getType();
        this.rules = route.getRouteMode();
        this.useTypePermissions = route.hasFlag(RouteFlag.USE_TYPE_PERMISSIONS);
        this.stopCounter = route.getStopCount();
        this.listener = new ControllerRouteListener(this, controller);

        // The listener stays attached to the route until close runs, so every instance built here
        // must be closed to detach it.
        this.route.addListener(listener);
    }

    @Override
    public final void close() {
        // Detaches the listener before the base close so route events stop reaching the controller
        // once the strategy is torn down.
        this.route.removeListener(listener);

        super.close();
    }

    public final Route getRoute() {
        return route;
    }

    @Override
    public final RouteType getMode() {
        return route.getType();
    }

    @Override
    public final int getLimit() {
        return route.getMaxCount();
    }

    @Override
    public final int getOffset() {
        return route.getMinCount();
    }

    @Override
    public final boolean isAccessoryAlways() {
        return super.isAccessoryAlways() || route.hasFlag(RouteFlag.SET_ALWAYS);
    }

    @Override
    public final RouteMode getDependency() {
        return rules;
    }

    @Override
    public RouteNode findLink(Decoder decoder) {

        final ImmutableList links = signals.getEntries();
        final RouteOptionPicker selector = new RouteOptionPicker(links, decoder, context, rules, useTypePermissions);
        final Step start = RouteLookup.findStep(decoder, rules, true);

        // Without a starting step no option is picked, and pending keeps whatever an earlier
        // search left in it.
        if (start == null) {
            return null;
        }

        final RouteOption option = selector.select(start);

        // pending is written under the same monitor that findNextLink and execute hold, so a
        // concurrent next-link search sees either the old routes or the new ones, never a
        // half-written state.
        synchronized (this) {
            this.pending = option.getRoutes();
        }

        return option.getLink();
    }

    @Override
    public final RouteNode findLinkIfAllowed(Decoder decoder, boolean stop) {
        return findNextLink(decoder);
    }

    /**
     * Reads pending as left by findLink or an earlier call of this method, so findLink has to have
     * run before the first call here.
     */
    private synchronized RouteNode findNextLink(Decoder decoder) {
        if (pending.isEmpty()) {
            // Route ends here
            return null;
        }

        final RouteEntry route = (RouteEntry)pending.getLast();
        final BlockMarker details = route.getDetails();
        final ImmutableList totalLinks = signals.getEntries();
        ImmutableList links;

        // At a finish-marked entry, a true shouldStop leads to the previous routes and a false one
        // leads to the next routes and reloads the counter. Example with stop count 2: the first
        // check lowers the counter to 1 and takes previous routes; the next check sees 1, returns
        // false, takes next routes and reloads the counter to 2.
        if (details.hasFinish()) {
            // Entry step, the stop counter selects the previous or next routes
            if (shouldStop(decoder)) {
                links = RouteSegments.getPreviousRoutes(totalLinks, route);
            } else {
                links = RouteSegments.getNextRoutes(totalLinks, route);
                stopCounter = this.route.getStopCount();
            }
        } else {
            links = RouteSegments.getNextRoutes(totalLinks, route);

            // Because of short-circuit evaluation, shouldStop runs only when there are no next
            // routes, so the counter changes only at such dead ends. A restart with all entries is
            // skipped while the signals are locked.
            if (links.isEmpty() && shouldStop(decoder) && !signals.isLocked()) {
                // Start over with all entries
                links = totalLinks;
            }
        }

        if (links.isEmpty()) {
            return null;
        }

        final RouteOptionPicker selector = new RouteOptionPicker(links, decoder, context, rules, useTypePermissions);
        final Step start = RouteLookup.findStep(decoder, rules, false);

        if (start == null) {
            return null;
        }

        final RouteOption option = selector.select(start);

        // An empty option leaves pending empty, so the next call ends the route at once; the
        // decoder also gets a warning report.
        pending = option.getRoutes();

        if (option.isEmpty()) {
            decoder.report(RouteState.message(MessageLevel.WARNING, "route.stop.train.other"));
        }

        return option.getLink();
    }

    /**
     * Makes the next stop check finish the route.
     */
    @Override
    public synchronized final void execute() {
        // Setting 1 makes the next shouldStop return false, which at a finish-marked entry picks
        // the next routes and reloads the counter.
        this.stopCounter = 1;
    }

    /**
     * Returns false only when the counter is 1. In that case the counter stays at 1, and the
     * decoder's stop info is set to finishing if its route holder is set. Above 1 it decrements
     * and returns true; at 0 or below it returns true and leaves the counter as it is. Example: a
     * counter of 3 gives true (now 2), true (now 1), then false on every later check until it is
     * reloaded.
     */
    private synchronized boolean shouldStop(Decoder decoder) {
        if (stopCounter == 1) {
            if (decoder.getRouteHolder().isSet()) {
                host.setStopInfo(decoder, StopInfo.FINISHING);
            }

            return false;
        }

        if (stopCounter > 1) {
            --stopCounter;
        }

        return true;
    }
}
