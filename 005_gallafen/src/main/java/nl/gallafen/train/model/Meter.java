package nl.gallafen.train.model;

/**
 * A running reading: either a time in milliseconds or a plain count, and the fraction of its
 * range that has been used up.
 */
public interface Meter {

    boolean isTime();

    long getTime();

    long getValue();

    float getFraction();
}
