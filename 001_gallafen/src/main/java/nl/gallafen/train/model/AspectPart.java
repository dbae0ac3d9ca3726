package nl.gallafen.train.model;

/**
 * A AspectPart of the track layout.
 */
public interface AspectPart extends TrackPart {
}
