package nl.gallafen.train.model;

/**
 * A TransferTablePart of the track layout.
 */
public interface TransferTablePart extends TrackPart {
}
