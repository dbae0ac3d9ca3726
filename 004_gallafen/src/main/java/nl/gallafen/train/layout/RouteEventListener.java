package nl.gallafen.train.layout;

import java.util.Collection;
import nl.gallafen.common.ImmutableList;

/**
 * Marker combining configuration with the station manager.
 */
public interface RouteEventListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.StationManager {
    boolean addStation(nl.gallafen.train.model.BlockController2 station);
    boolean removeStation(nl.gallafen.train.model.BlockController2 station);
    /**
     * Replaces the held stations with the given ones; returns those refused.
     */
    ImmutableList addAll(Collection stations);
    void clear();
}
