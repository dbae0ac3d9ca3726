/*
 * Holds one connection of a connection table in final fields: its step number, the side it can be
 * used from and an optional track sensor. A different sensor is set by building a new instance
 * with withTrack.
 */
package nl.gallafen.train.model;

public final class Connection {

    public static Connection of (int step, Direction side, Sensor track) {

        return new Connection (step, side, track);
    }

    private final int step;
    private final Direction side;
    private final Sensor track;

    private Connection (int step, Direction side, Sensor track) {
        super ();

        this.step = step;
        this.side = side;
        this.track = track;
    }

    public int getStep () {

        return step;
    }

    public Direction getSide () {

        return side;
    }
    
    public Sensor getTrack () {

        return track;
    }

    @Override
    public String toString () {

        // The sensor is left out of the text.
        return "Connection: step=" + step + ", side=" + side;
    }

    public Connection withTrack (Sensor track) {

        // The reference check returns this instance when the sensor is unchanged, including null
        // to null; otherwise only the sensor differs in the copy.
        return this.track == track ? this : new Connection (step, side, track);
    }
}
