package nl.gallafen.train.artnet;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

/**
 * Manage instances of {@code DmxUniverse} for an IO processor.
 */
public final class DmxUniverseList implements Iterable {

    /**
     * Replaced on each add rather than modified in place, and read or replaced only under this
     * object's lock.
     */
    private ImmutableList universes = ImmutableList.empty();

    public DmxUniverseList() {
    }

    /**
     * Return the number of known universes.
     *
     * @return number of known universes.
     */
    public synchronized int size() {

        return universes.size();
    }

    @Override
    public Iterator iterator() {

        // Iterates the list held at the time of the call; universes added later are not seen.
        return getUniverses().iterator();
    }

    /**
     * Call the consumer for each universe.
     *
     * @param c instance of {@code Consumer}
     */
    @Override
    public void forEach(Consumer c) {

        getUniverses().forEach(c);
    }

    /**
     * Return a list of universes.
     *
     * @return a {@code ImmutableList} of universes.
     */
    public synchronized ImmutableList getUniverses() {

        return universes;
    }

    /**
     * Find a universe matching the address, or return {@code null} if
     * none can be found.
     *
     * @param ref universe address
     * @return an {@code DmxUniverse} instance, or {@code null}.
     */
    public synchronized DmxUniverse findUniverse(DeviceAddress ref) {

        for (DmxUniverse u : (Iterable<DmxUniverse>) universes)
            if (u.getAddress().isSame(ref))
                return u;

        return null;
    }

    /**
     * Get or create a universe for the given address.
     *
     * @param ref universe address.
     * @return an {@code DmxUniverse} instance.
     */
    public synchronized DmxUniverse getOrCreate(DeviceAddress ref, String name, String description) {

        // Find and add run under one lock, so concurrent calls cannot create two universes for one
        // address.
        DmxUniverse u = findUniverse(ref);

        if (u == null) {
            u = new DmxUniverse(ref, name, description);
            universes = universes.append(u);
        }

        return u;
    }

}
