package nl.gallafen.train.model;

/**
 * Train holder that also carries a route node.
 */
public interface RouteHolder extends TrainHolder {

    boolean isOccupied();

    RouteNode getRoute();

    void setRoute(RouteNode route);

    /**
     * Without a route the index is 0.
     */
    default int getRouteIndex() { RouteNode node = getRoute(); return node != null ? node.getIndex() : 0; }

}
