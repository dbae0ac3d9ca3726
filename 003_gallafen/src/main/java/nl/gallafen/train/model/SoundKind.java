package nl.gallafen.train.model;

/**
 * The kind of a sound.
 */
public interface SoundKind {
}
