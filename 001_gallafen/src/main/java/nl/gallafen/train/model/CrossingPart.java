package nl.gallafen.train.model;

/**
 * A CrossingPart of the track layout.
 */
public interface CrossingPart extends TrackPart {
}
