package nl.gallafen.train.layout;

import java.util.Collection;

/**
 * Marker combining configuration with the vehicle manager.
 */
public interface DeviceListener extends nl.gallafen.train.model.ConfigurableRegistry, nl.gallafen.train.model.VehicleManager {
    boolean addTrain(nl.gallafen.train.model.Vehicle train);
    boolean removeTrain(nl.gallafen.train.model.Vehicle train);
    /**
     * Replaces the held trains with the given ones; returns those refused.
     */
    nl.gallafen.common.ImmutableList addTrains(Collection<nl.gallafen.train.model.Vehicle> trains);
    void clearAndDispose();
}
