package nl.gallafen.train.model;

/**
 * Single route track.
 *
 */
public final class RouteTrack {

    /** The track. */
    private final Signal track;
    
    /** The desired position. */
    private final State target;
    
    /** The delay when moving to this position. */
    private final int delayMs;
    
    /**
     * Constructor.
     * @param track the track
     * @param target the desired position
     */
    public RouteTrack(Signal track, State target) {
        // A delay of zero means no delay of its own; RouteItemRule then uses its default delay
        // when asked.
        this(track, target, 0);
    }
    
    /**
     * Constructor.
     * @param track the track
     * @param target the desired position
     * @param delayMs the delay when moving to this position
     */
    public RouteTrack(Signal track, State target, int delayMs) {
        this.track = track;
        this.target = target;
        this.delayMs = delayMs;
    }
    
    /**
     * Return the track for this item.
     * @return the track 
     */
    public Signal getTrack() {
        return track;
    }
    
    /**
     * Return the desired position.
     * @return the desired position
     */
    public State getTarget() {
        return target;
    }
    
    /**
     * Return the delay when moving to this position.
     * @return the delay in ms
     */
    public int getDelayMs() {
        return delayMs;
    }
    
    /**
     * Return whether the track for this item is currently reserved.
     * @return {@code true} if the track is currently reserved.  
     */
    public boolean isReserved() {
        return track.getReservation().isReserved();
    }
    
    /**
     * Return whether the track for this item can currently be reserved.
     * @return {@code true} if the reservation state is Reserved or Free, and hence the track can be reserved.  
     */
    public boolean isReservedOrFree() {
        // True if the track's current reservation is either of the two states passed in.
        return track.canReserve(ReservationState2.RESERVED, ReservationState2.FREE);
    }
    
    /**
     * Release this track.
     */
    public void release() {
        track.setReservation(ReservationState2.FREE);
    }
    
    /**
     * Set this track to its target state.
     * @param force  {@code true} if to be set even if it appears to be in the right state
     */
    public void apply(boolean force) {
        // Without force, a request is skipped when the target state already equals the wanted one;
        // force sends it anyway.
        if (force || !track.getTargetState().equals(target)) {
            track.setRequestedState(target);
        }
    }
    
    /**
     * Refresh the reported state for this item.
     */
    public void refresh() {
    	State actual = track.getAccessoryState();
        // Compares states by identity, while apply and equals use equals.
        if (target != actual) {
            track.reset2();
        }
    }
    
    /**
     * Return the hash code for this item.
     * @return  the hash code
     */
    public int hashCode() {
        // Hashes the track only; equal items always share a track, so this stays consistent with
        // equals.
        return track.hashCode(); 
    }

    /** 
     * Compare to another item.
     * @param obj the item to compare to
     * @return {@code true} if equal
     */
    public boolean equals(Object obj) {
        boolean equal;
        if (this == obj) {
            equal = true;
        } else if ((obj == null) || (! obj.getClass().equals(RouteTrack.class))) {
            equal = false;
        } else {
            RouteTrack other = (RouteTrack) obj;
            equal = track.equals(other.track) && target.equals(other.target) && delayMs == other.delayMs;
        }
        return equal;
    }
    
    /**
     * Return the string representation of this item.
     * @return the string representation  
     */
    @Override
    public String toString() {
        return track.getName2() + " -> " + target + " (" + delayMs + " ms)";
    }
}
