package nl.gallafen.train.model;

import nl.gallafen.train.events.SignalDecoderListener;

/**
 * Interface to the locomotive subsystem.
 *
 */
public interface VehicleManager extends TrainHandle {
    
    /**
     * Create a new locomotive.
     * @param name  the name
     * @param descr  the description
     * @param type  the train type
     * @param active {@code true} if locomotive is active
     * @return the created locomotive
     */
    Vehicle createVehicle(String name, String descr, TrainPurpose type, boolean active);
    
    /**
     * Add a locomotive event listener to this manager.
     * @param listener to be added
     */
    public void addListener(SignalDecoderListener listener);
    
    /**
     * Remove a locomotive event listener from this manager.
     * @param listener to be removed
     */
    public void removeListener(SignalDecoderListener listener);

}
