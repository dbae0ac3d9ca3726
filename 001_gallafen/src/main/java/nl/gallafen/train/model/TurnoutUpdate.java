package nl.gallafen.train.model;

/**
 * A property of a turnout, passed as the key of keyed events.
 */
public interface TurnoutUpdate extends PropertyKind {
}
