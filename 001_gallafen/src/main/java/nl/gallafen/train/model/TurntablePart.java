package nl.gallafen.train.model;

/**
 * A TurntablePart of the track layout.
 */
public interface TurntablePart extends TrackPart {
}
