package nl.gallafen.train.model;

/**
 * A property of a decoder on a road, passed as the key of keyed events.
 */
public interface RoadUpdate extends PropertyKind {
}
