package nl.gallafen.train.model;

/**
 * A property of a signal box, passed as the key of keyed events.
 */
public interface SignalBoxUpdate extends PropertyKind {
}
