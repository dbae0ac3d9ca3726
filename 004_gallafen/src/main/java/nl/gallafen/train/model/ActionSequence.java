package nl.gallafen.train.model;

import nl.gallafen.train.events.RouteDecoderListener;
import nl.gallafen.train.layout.ModuleListener;

/**
 * Definition of a route.
 *
 */
public interface ActionSequence extends TrackItem {

    /** The default delay between each step. */
    static final int DEFAULT_DELAY = 250;
    
    /**
     * Set the drawing listener.
     * @param property the listener
     */
    void setProperty(ModuleListener property);

    /**
     * Rename this route.
     * @param name the new name
     */
    void setName(String name);

    /**
     * Define the description of this route.
     */
    void setDescription(String description);

    /**
     * Define the comment of this route.
     */
    void setComment(String comment);
    
    /**
     * Return whether this route is enabled.
     * @return {@code true} if enabled
     */
    boolean isEnabled();
    
    /**
     * Define whether this route is enabled.
     * @param enabled the enabled state
     */
    void setEnabled(boolean enabled);
    
    /**
     * Toggle this route's enable/disable state.
     * @param temporary the toggle flag
     * @return the new enabled state
     */
    boolean toggleEnabled(boolean temporary);

    /**
     * Return the activation feedback.
     * @return the activation feedback
     */
    Sensor getActivateFeedback();

    /**
     * Return the release feedback.
     * @return the release feedback
     */
    Sensor getReleaseFeedback();

    /**
     * Define the activation feedback.
     * @param feedback the activation feedback
     */
    void setActivateFeedback(Sensor feedback);
    
    /**
     * Define the release feedback.
     * @param feedback the release feedback
     */
    void setReleaseFeedback(Sensor feedback);   

    /**
     * Return the delay between actions.
     * @return the delay between actions in ms
     */
    int getRhythm();

    /**
     * Define the delay between actions.
     * @param delayMillis the delay between actions in ms
     */
    void setRhythm(int delayMillis);   

    /**
     * Return whether to always set this route.
     * @return {@code true} if the route is to be always set
     */
    boolean isSetAlways();

    /**
     * Define whether to always set this route.
     * @param setAlways {@code true} if the route is to be always set
     */
    void setSetAlways(boolean setAlways);

    /**
     * Return whether this route is to be reset initially.
     * @return {@code true} if to be reset initially
     */
    boolean isResetInitial();

    /**
     * Define whether this route is to be reset initially.
     * @param resetInitial {@code true} if to be reset initially
     */
    void setResetInitial(boolean resetInitial);

    /**
     * Return the route tracks.
     * @return the route tracks
     */
    RouteItems getItems();

    /**
     * Define the route tracks.
     * @param items the route tracks
     */
    void setItems(RouteItems items);   
    
    /**
     * Add a listener to this route.
     * @param track the listener to be added
     */
    public void addItem(RouteDecoderListener track);
    
    /**
     * Remove a listener from this route.
     * @param track the listener to be removed
     */
    public void removeItem(RouteDecoderListener track);
}
