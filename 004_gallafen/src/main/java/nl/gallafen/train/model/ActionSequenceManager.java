package nl.gallafen.train.model;

import nl.gallafen.train.events.RouteListener;

/**
 * Interface to the route subsystem.
 *
 */
public interface ActionSequenceManager extends TrainHandle {

	/**
	 * Activate or deactivate a route.
	 * @param sequence the route
	 * @param activate {@code true} if to be activated
	 */
	void setSequenceActive(ActionSequence sequence, boolean activate);
	
	/**
	 * Add a route.
	 * @param name  the name
	 * @param comment  the comment
	 * @param setAlways  {@code true} if route is to be always set
	 * @param resetInitial  {@code true} if route is to be reset initially
	 * @return the created route
	 */
	ActionSequence createSequence(String name, String comment, boolean setAlways, boolean resetInitial);
    
	
    /**
     * Add a route event listener to this manager.
     * @param listener to be added
     */
    public void addListener(RouteListener listener);
    
    /**
     * Remove a route event listener from this manager.
     * @param listener to be removed
     */
    public void removeListener(RouteListener listener);
}
