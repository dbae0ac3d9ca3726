package nl.gallafen.train.model;

/**
 * Bindable source of a float reading that is either active or not.
 */
public interface ValueReader extends Bindable {

    boolean isActive();

    float getReading();

}
