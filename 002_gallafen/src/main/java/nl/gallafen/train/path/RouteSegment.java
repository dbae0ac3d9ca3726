/*
 * Pairs a RouteItem with the RouteSettings read from it when the segment is made. It answers the
 * flag questions that RouteSlicer and RouteFinder2 ask about one step of a route.
 */
package nl.gallafen.train.path;

import nl.gallafen.train.model.RouteItem;
import nl.gallafen.train.model.RouteRestriction;
import nl.gallafen.train.model.WaitingChance;
import nl.gallafen.train.route.BlockMarker;

public final class RouteSegment {


    /**
     * rollWait is called once here, so the waiting value stays fixed for the life of the segment.
     * When every value read is a default, ofAll hands back the shared DEFAULT instance.
     */
    public static RouteSegment create(RouteItem item) {
        WaitingChance settings = item.getPosition();
        RouteSettings info = RouteSettings.ofAll(
                settings.rollWait(),
                settings.getPosition(),
                settings.getReservation(),
                false,
                item.getKey(),
                item.getOrder(),
                item.getExtras());
        return new RouteSegment(item, info);
    }

    private RouteSegment(RouteItem route, RouteSettings info) {
        this.route = route;
        this.settings = info;
    }

    /**
     * RouteSlicer finds segments by comparing this RouteItem by identity, so two segments made
     * from the same item count as the same step.
     */
    public RouteItem getRoute() {
        return route;
    }

    public RouteElement getStartBlock() {
        return route.getTargetElement();
    }

    public BlockMarker getDirectionFlags() {
        return route.getMode();
    }

    public RouteSettings getSettings() {
        return settings;
    }

    public boolean hasType(RouteRestriction type) {
        return settings.hasPointType(type);
    }

    /**
     * A segment marked as a route start marks where a backward slice starts.
     */
    public boolean isReversed() {
        return getDirectionFlags().hasStart();
    }

    /**
     * A positive wait or a route finish mark ends a slice in RouteSlicer.
     */
    public boolean needsWait() {
        return settings.isWaiting() || getDirectionFlags().hasFinish();
    }

    @Override
    public String toString() {
        return "Route: " + getStartBlock() + ", " + settings;
    }

    private final RouteItem route;
    private final RouteSettings settings;
}
