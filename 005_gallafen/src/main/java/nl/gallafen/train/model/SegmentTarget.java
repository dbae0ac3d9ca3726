package nl.gallafen.train.model;

/**
 * A track segment that an action can send a train to.
 */
public interface SegmentTarget extends Labelled {
}
