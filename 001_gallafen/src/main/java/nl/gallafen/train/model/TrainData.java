package nl.gallafen.train.model;

/**
 * A property of a train, passed as the key of keyed events.
 */
public interface TrainData extends PropertyKind {
}
