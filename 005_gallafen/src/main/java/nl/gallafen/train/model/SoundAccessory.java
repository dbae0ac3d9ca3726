package nl.gallafen.train.model;

/**
 * A sound accessory: a sound that is played when the accessory is switched.
 */
public interface SoundAccessory extends TrackElement {
}
