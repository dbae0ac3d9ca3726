package nl.gallafen.train.model;

/**
 * A contact on the track of a segment, which reports a train passing it.
 */
public interface Contact {
}
