package nl.gallafen.train.model;

/**
 * A property of a signal, passed as the key of keyed events.
 */
public interface SignalData extends PropertyKind {
}
