package nl.gallafen.train.model;

/**
 * Item for a segment of track.
 */
public interface TrackSegment extends Item {

}
