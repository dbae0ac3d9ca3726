package nl.gallafen.train.model;

/**
 * A piece of track that trains occupy, routed through its states, with a feedback store for
 * those states.
 */
public interface Segment extends StationState {
}
