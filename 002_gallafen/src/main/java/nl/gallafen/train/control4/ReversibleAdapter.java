package nl.gallafen.train.control4;

import nl.gallafen.train.events.StationDataListener;
import nl.gallafen.train.model.Countable;
import nl.gallafen.train.model.StationData;

/**
 * Attaches the station listener to the stations of a set as they join it and detaches it as they
 * leave.
 */
public final class ReversibleAdapter extends ListenerSet {

    public ReversibleAdapter(StationDataListener listener) {
        super(listener);
    }

    /**
     * Watches exactly the stations of the given set; the callback, when not null, hears of each
     * station that joins or leaves.
     *
     * @return Whether the watched stations changed.
     */
    public boolean track(Countable stations, Listener callback) {
        return setNodes(stations, callback);
    }

    /**
     * Moves the listener from the stations of the old set to those of the new one; the callback,
     * when not null, hears of each station that joins or leaves.
     *
     * @return Whether the watched stations changed.
     */
    public boolean changed(Countable oldStations, Countable newStations, Listener callback) {
        return updateDiff(oldStations, newStations, callback);
    }

    /**
     * Detaches the listener from every watched station.
     */
    public void close() {
        clearListeners();
    }

    /**
     * Detaches the listener from every watched station.
     */
    public void untrack() {
        clearListeners();
    }

    /**
     * ListenerSet calls this when the station leaves the set.
     */
    @Override
    public void onAdded(Object station, Object listener) {
        ((StationData) station).removeListener((StationDataListener) listener);
    }

    /**
     * ListenerSet calls this when the station joins the set.
     */
    @Override
    public void onRemoved(Object station, Object listener) {
        ((StationData) station).addListener((StationDataListener) listener);
    }
}
