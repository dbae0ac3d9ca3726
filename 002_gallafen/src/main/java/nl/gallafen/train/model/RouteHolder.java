package nl.gallafen.train.model;

/**
 * Train holder that also carries a route node.
 */
public interface RouteHolder extends TrainHolder {

    boolean isOccupied();

    /**
     * @return the description of the item, shown after its name.
     */
    String getDescription();

    AddressList getRoute();

    void setRoute(AddressList route);

    /**
     * Without a route the index is 0.
     */
    default int getRouteIndex() { AddressList node = getRoute(); return node != null ? node.getAddress() : 0; }

}
