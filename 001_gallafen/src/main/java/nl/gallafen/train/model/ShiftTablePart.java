package nl.gallafen.train.model;

/**
 * A ShiftTablePart of the track layout.
 */
public interface ShiftTablePart extends TrackPart {
}
