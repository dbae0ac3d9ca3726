package nl.gallafen.train.model;

import nl.gallafen.util.ResourceItem;

/**
 * Immutable snapshot of a wait; duration and elapsed are in milliseconds.
 */
public class WaitingPeriod {

    protected final long duration;

    protected final long elapsed;

    protected final ResourceItem key;

    protected final WaitPosition source;

    
    protected WaitingPeriod(long duration, long elapsed, ResourceItem key, WaitPosition source) {
        this.duration = duration;
        this.elapsed = elapsed;
        this.key = key;
        this.source = source;
    }


    /**
     * @return <code>true</code> if the wait period has a zero duration
     */
    public final boolean isInstant() {
        return duration == 0;
    }

    
    /**
     * Retrieve the total duration of the wait period.<p>
     * If the duration is zero, the wait period needs to be completed immediately.
     * 
     * @return duration in milliseconds
     */
    public final long getDuration() {
        return duration;
    }

    /**
     * Retrieve the time elapsed since the start of the wait period.
     * 
     * @return the elapsed time
     */
    public final long getElapsed() {
        return elapsed;
    }
    
    /**
     * Check if the wait period has started.<p>
     * Note that <code>remaining</code> does not indicate that the period has completed.<p> 
     * In case both wait period and remaining time are zero, then the action needs to be
     * completed immediately.
     * 
     * @return the <code>true</code> if the wait period is active
     * @see #remaining()
     */
    public final boolean hasElapsed() {
        return elapsed > 0;
    }

    /**
     * @return <code>true</code> if the wait period has started, as {@link #hasElapsed()}
     */
    public final boolean isActive() {
        return hasElapsed();
    }

    /**
     * @return <code>true</code> if the elapsed time has reached the duration
     */
    public final boolean isComplete() {
        return elapsed >= duration;
    }

    /**
     * @return the total time of the wait period, as {@link #getDuration()}
     */
    public final long getTotal() {
        return getDuration();
    }

    /**
     * Retrieve the time remaining in the wait period.<p>
     * A zero indicates that the wait period has expired, but does not indicate that the
     * period has not yet started.
     * 
     * @return time remaining
     */
    public final long remaining() {
        // Can be negative once elapsed passes duration; no clamping is applied.
        return duration - elapsed;
    }



    /**
     * Retrieve the normalized progress of the wait period.
     * 
     * @return 1 if the period has completed, between 0 and 1 in case there is still time
     *    to complete, 0 in case the period has not yet started.
     */
    public final float progress() {
        // A zero duration returns 0 to avoid division by zero. Example: elapsed 500, duration 2000
        // gives 0.25. The value can exceed 1 if elapsed exceeds duration.
        return isInstant() ? 0 : (float) elapsed / duration;
    }


    /**
     * Retrieve the cause of the wait period.
     * 
     * @return the item causing the wait
     */
    public final ResourceItem getKey() {
        return key;
    }


    /**
     * Retrieve the {@link WaitPosition} behind this waiting.
     * 
     * @return the WaitPosition which requires the wait
     */
    public WaitPosition getSource() {
        return source;
    }


    /**
     * source is not part of the hash, while equals does compare it; equal objects still hash
     * alike.
     */
    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + nl.gallafen.util.HashUtil.hash(duration);
        result = prime * result + nl.gallafen.util.HashUtil.hash(elapsed);
        result = prime * result
                + ((key == null) ? 0 : key.hashCode());
        return result;
    }


    @Override
    public final boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        WaitingPeriod other = (WaitingPeriod) that;
        // The key is compared by identity, and source is dereferenced, so it must not be null
        // here.
        return duration == other.duration && elapsed == other.elapsed && key == other.key
            && source.equals(other.source);
    }


    @Override
    public String toString() {
        return "Waiting period: " + duration + " ms, (" + Math.round(progress() * 100) + "%)";
    }


}
