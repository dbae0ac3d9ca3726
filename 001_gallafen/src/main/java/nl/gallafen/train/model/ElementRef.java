package nl.gallafen.train.model;

/**
 * A ElementRef of the track layout.
 */
public interface ElementRef extends TrackPart {
}
