package nl.gallafen.train.model;

/**
 * A DecouplerPart of the track layout.
 */
public interface DecouplerPart extends TrackPart {
}
