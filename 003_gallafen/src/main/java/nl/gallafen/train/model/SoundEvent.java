package nl.gallafen.train.model;

/**
 * An event that plays a sound.
 */
public interface SoundEvent {
}
