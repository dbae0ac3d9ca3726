package nl.gallafen.train.model;

/**
 * Controls the reservation for a group of related tracks.
 *
 */
public abstract class RouteItemRule extends DelayedListExecutor {
    
	/**
     * Return the delay that must be observed before moving to the next state.
     * @param item the current list item
     * @param useDefault {@code true} if the default must be returned when no value is available
     * @return delay in ms, or zero if no delay available
     */
    public int getDelayFor(RouteTrack item, boolean useDefault) {
        int result = item.getDelayMs();
        // Zero counts as unset: with useDefault the default delay applies, otherwise zero is
        // returned.
        if (result == 0 && useDefault) {
            result = getDefaultDelay();
        }
        return result;
    }
    
    /**
     * Try to reserve an item.
     * @param item  the item to lock
     * @param scheduler  the associated scheduler
     * @return {@code true} if item was reserved
     */
    public boolean tryReserve(RouteTrack item, Scheduler scheduler) {
        Signal track = item.getTrack();
        State target = item.getTarget();
        // Without override, a track that is already in the target state, or already heading there,
        // is left alone and reported as not reserved.
        if (!allowsOverride() && (track.getAccessoryState() == target || track.getTargetState() == target)) {
            return false;
        }
        // Requests the new state even if another route holds the track, when overrides are
        // allowed.
        track.setRequestedState(target);
        return true;
    }
    
	/**
     * Return the default delay to inter-leave two commands to the central station.
     * @return the delay in ms 
     */
    protected abstract int getDefaultDelay();

    /**
     * Return whether this implementation allows to override another allocation.
     * @return {@code true} if override is allowed
     */
    protected abstract boolean allowsOverride();
    
	@Override
	public boolean processItem(Object item, Scheduler scheduler) {
		// The executor hands over raw objects; only RouteItems are expected here, or the cast
		// fails.
		return tryReserve((RouteTrack) item, scheduler);
	}

	@Override
	public int computeDelay(Object closeItem, boolean force) {
		return getDelayFor((RouteTrack) closeItem, force);
	}
}
