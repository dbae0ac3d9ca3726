package nl.gallafen.train.model;

import nl.gallafen.train.events.FeedbackListener;

/**
 * Interface to the station subsystem.
 *
 */
public interface StationManager extends TrainHandle {
    
    /**
     * Create a new station.
     * @param name  the name
     * @param comment  the comment
     * @param type  the station type
     * @return the created station
     */
    BlockController2 createStation(String name, String comment, StationType type);
    
    /**
     * Add a station event listener to this manager.
     * @param listener to be added
     */
    public void addListener(FeedbackListener listener);
    
    /**
     * Remove a station event listener from this manager.
     * @param listener to be removed
     */
    public void removeListener(FeedbackListener listener);
}
