package nl.gallafen.train.model;

import nl.gallafen.train.listener2.PointListener;
import java.util.ArrayList;
import java.util.List;

import nl.gallafen.util.ImmutableList;

/**
 * Holds the track parts of a layout (turnouts, signals, crossings and the like), one list per
 * kind, and tells its listeners when parts are added, changed or removed.
 */
public interface ItemProvider extends ItemRegistry<PointListener> {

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

    /**
     * All track parts, kind after kind in the order of the lists above.
     */
    @Override
    default ImmutableList getAllItems() {
        List all = new ArrayList();
        all.addAll(getAspects());
        all.addAll(getTurnouts());
        all.addAll(getSignals());
        all.addAll(getDecouplers());
        all.addAll(getRelays());
        all.addAll(getLights());
        all.addAll(getSounds());
        all.addAll(getCrossings());
        all.addAll(getTurntables());
        all.addAll(getTransferTables());
        return ImmutableList.copyOfList(all);
    }

    /**
     * Adds the item when it is a track part; there is no maximum.
     */
    @Override
    default boolean tryAdd(Item2 item) {
        if (item instanceof TrackPart) {
            add((TrackPart) item);
            return true;
        }
        return false;
    }

    /** @return the aspects, as {@link #getAspects()}. */
    default ImmutableList aspectParts() {
        return getAspects();
    }

    /** @return the relays: the parts referring to an element. */
    default ImmutableList elementRefs() {
        return getRelays();
    }

    /** @return the decouplers, as {@link #getDecouplers()}. */
    default ImmutableList decouplerParts() {
        return getDecouplers();
    }

    /** @return the crossings, as {@link #getCrossings()}. */
    default ImmutableList crossingParts() {
        return getCrossings();
    }

    /** @return the lights, as {@link #getLights()}. */
    default ImmutableList lightParts() {
        return getLights();
    }

    /** @return the turntables, as {@link #getTurntables()}. */
    default ImmutableList turntableParts() {
        return getTurntables();
    }

    /** @return the transfer tables, as {@link #getTransferTables()}. */
    default ImmutableList transferTableParts() {
        return getTransferTables();
    }

    /** @return the parts of all kinds that refer to a block signal. */
    default ImmutableList blockSignalRefs() {
        return partsOf(BlockSignalRef.class);
    }

    /** @return the parts of all kinds that are shift tables. */
    default ImmutableList shiftTableParts() {
        return partsOf(ShiftTablePart.class);
    }

    /**
     * @return the parts of all kinds that are of the given type, in the order of {@link #getAllItems()}.
     */
    private ImmutableList partsOf(Class<?> type) {
        List parts = new ArrayList();
        for (Object part : getAllItems()) {
            if (type.isInstance(part)) {
                parts.add(part);
            }
        }
        return ImmutableList.copyOfList(parts);
    }
}
