package nl.gallafen.train.model;

/**
 * A section of track whose entering, leaving and changes are reported to section listeners.
 */
public interface Section {
}
