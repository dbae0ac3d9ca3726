package nl.gallafen.train.model;

/**
 * A property of a wagon item, passed as the key of keyed events.
 */
public interface WagonUpdate extends PropertyKind {
}
