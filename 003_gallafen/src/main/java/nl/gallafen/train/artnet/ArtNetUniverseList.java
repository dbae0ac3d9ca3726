package nl.gallafen.train.artnet;

import java.util.Iterator;
import java.util.function.Consumer;

import nl.gallafen.train.model.DeviceAddress;
import nl.gallafen.util.ImmutableList;

public final class ArtNetUniverseList implements Iterable<ArtNetUniverse> {
    /**
     * Replaced on each append instead of being changed in place, so iterators see a stable
     * snapshot without holding the lock.
     */
    private ImmutableList universes = ImmutableList.empty();
    
    public synchronized int size() {
        return universes.size();
    }

    @Override
    public Iterator<ArtNetUniverse> iterator() {
        return getUniverses().iterator();
    }

    @Override
    public void forEach(Consumer<? super ArtNetUniverse> action) {
        getUniverses().forEach(action);
    }
    
    public synchronized ImmutableList getUniverses() {
        return universes;
    }
    
    /**
     * Uses matches, while findOrAdd adds a new universe only when no existing one matches.
     */
    public synchronized ArtNetUniverse find(DeviceAddress address) {
        ArtNetUniverse found = null;
        for (ArtNetUniverse candidate : (Iterable<ArtNetUniverse>)universes) {
            if (candidate.getNode().matches(address)) {
                found = candidate;
                break;
            }
        }
        return found;
    }
    
    /**
     * Look for a universe by address; if not found, create and store a new
     * one. This method is thread-safe.
     * @param address the universe address.
     * @param name the name for a new universe.
     * @param description the description for a new universe.
     * @return the found or stored universe, never {@code null}.
     */
    public synchronized ArtNetUniverse findOrAdd(DeviceAddress address, String name,
                                            String description) {
        ArtNetUniverse candidate = find(address);
        if (candidate == null) {
            candidate = new ArtNetUniverse(address, name, description);
            universes = universes.append(candidate);
        }
        return candidate;
    }
}
