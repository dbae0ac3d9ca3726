package nl.gallafen.train.model;

import nl.gallafen.train.route.RouteState;

/**
 * The value of a train info editor: the train and the state its info shows.
 */
public final class TrainInfoValue implements TrainValue {

    private final Decoder item;
    private final RouteState info;
    private final Host host;

    /**
     * @param item the train, or null for none
     * @param info the state the info of the train shows
     * @param host the layout the value belongs to
     */
    public TrainInfoValue(Decoder item, RouteState info, Host host) {
        this.item = item;
        this.info = info;
        this.host = host;
    }

    public Decoder getItem() {
        return item;
    }

    public RouteState getInfo() {
        return info;
    }

    public Host getHost() {
        return host;
    }

    @Override
    public String toString() {
        return "Train: " + item + " info " + info;
    }
}
