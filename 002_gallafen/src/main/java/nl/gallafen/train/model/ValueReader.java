package nl.gallafen.train.model;

/**
 * Marker source of a float reading that is either active or not.
 */
public interface ValueReader extends Marker {

    boolean isActive();

    float getReading();

}
