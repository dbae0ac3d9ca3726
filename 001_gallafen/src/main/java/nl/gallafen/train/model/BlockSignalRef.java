package nl.gallafen.train.model;

/**
 * A BlockSignalRef of the track layout.
 */
public interface BlockSignalRef extends TrackPart {
}
