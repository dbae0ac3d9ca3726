package nl.gallafen.train.model;

import nl.gallafen.train.listener2.PointListener;
import nl.gallafen.util.ImmutableList;

/**
 * Holds the track parts of a layout (turnouts, signals, crossings and the like), one list per
 * kind, and tells its listeners when parts are added, changed or removed.
 */
public interface ItemProvider {

    /**
     * The id of the world this provider serves.
     */
    String getId();

    /**
     * Register a listener for the changes of the track parts.
     * @param listener The listener.
     */
    void addListener(PointListener listener);

    /**
     * Unregister a listener added with {@link #addListener(PointListener)}.
     * @param listener The listener.
     */
    void removeListener(PointListener listener);

    /** @return the aspects. */
    ImmutableList getAspects();

    /** @return the turnouts. */
    ImmutableList getTurnouts();

    /** @return the signals. */
    ImmutableList getSignals();

    /** @return the decouplers. */
    ImmutableList getDecouplers();

    /** @return the relays. */
    ImmutableList getRelays();

    /** @return the lights. */
    ImmutableList getLights();

    /** @return the sounds. */
    ImmutableList getSounds();

    /** @return the crossings. */
    ImmutableList getCrossings();

    /** @return the turntables. */
    ImmutableList getTurntables();

    /** @return the transfer tables. */
    ImmutableList getTransferTables();

    /**
     * Adds a track part to the list of its kind; the listeners are told that it entered.
     */
    void add(TrackPart part);
}
