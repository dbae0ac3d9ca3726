package nl.gallafen.train.model;

/**
 * Represent the position of a train, vehicle or movement-related device on the track. 
 */
public final class TrackPosition {
    
    /**
     * Shared origin with position, distance and time all zero.
     */
    public static final TrackPosition ZERO = new TrackPosition(0, 0, 0);


    public static TrackPosition of(double position, double distance, long time) {
        return new TrackPosition(position, distance, time);
    }
    
    /**
     * Position of the device.
     */
    private final double position;

    
    private final double distance;
    
    /**
     * Total elapsed time, in units of nanoseconds.
     */
    private final long time;
    
    
    private TrackPosition(double position, double distance, long time) {
        this.position = position;
        this.distance = distance;
        this.time = time;
    }
    

    /**
     * Position is ignored here, so a position that was set while nothing moved still counts as
     * zero.
     */
    public boolean isZero() {
        return distance == 0 && time == 0;
    }

    
    /**
     * Retrieve the current position of the device.
     * 
     * @return
     */
    public double getPosition() {
        return position;
    }

    
    public double getTotalDistance() {
        return distance;
    }

    public long getTime() {
        return time;
    }

    /**
     * Retrieve the total distance travelled.
     * 
     * @return
     */
    public double getDistance() {
        return distance;
    }
    
    
    /**
     * Retrieve the elapsed time in seconds, rounded to the nearest integer. 
     * 
     * @return elapsed time in seconds 
     */
    public int getSeconds() {
        // The time is in nanoseconds; example: 1_500_000_000 ns gives 2 s.
        return (int) Math.round(time * 0.000000001);
    }


    /**
     * The result is cast to int before widening, so values past the int range (about 24.8 days in
     * ms) wrap.
     */
    public long getMilliseconds() {
        return (int) Math.round(time * 0.000001);
    }

    
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + nl.gallafen.util.HashUtil.hash(position);
        result = prime * result
                + nl.gallafen.util.HashUtil.hash(distance);
        result = prime * result
                + nl.gallafen.util.HashUtil.hash(time);
        return result;
    }

    
    @Override
    public boolean equals(Object that) {
        if (this == that)
            return true;
        if (that == null || getClass() != that.getClass())
            return false;
        TrackPosition other = (TrackPosition) that;
        return position == other.position && distance == other.distance 
            && time == other.time;
    }

    
    @Override
    public String toString() {
        return "Position=" + position 
            + " / Totals distance=" + distance + ", time=" + time;
    }


    /**
     * The stored total distance is kept; the parameter becomes the position, and the time is
     * replaced rather than added.
     */
    public TrackPosition withPosition(double position, long time) {
        return new TrackPosition(position, this.distance, time);
    }


    /**
     * Create a similar position, by advancing the old position.
     * 
     * @param distance
     * @param time
     * @return
     */
    public TrackPosition advance(double distance, long time) {
        return new TrackPosition(position + distance, this.distance + Math.abs(distance), this.time + time);
    }
}
