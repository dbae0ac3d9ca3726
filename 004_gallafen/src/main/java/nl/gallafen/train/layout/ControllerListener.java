package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;

/**
 * Marker combining configuration with the turntable registry.
 */
public interface ControllerListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.TurntableRegistry {
    boolean add(nl.gallafen.train.model.Signal2 route);
    boolean remove(nl.gallafen.train.model.Signal2 route);
    /**
     * Replaces the held routes with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection routes);
    /**
     * Removes and disposes all held routes.
     */
    void reload();
}
