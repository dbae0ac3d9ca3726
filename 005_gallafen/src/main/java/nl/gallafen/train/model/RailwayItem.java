package nl.gallafen.train.model;

/**
 * An item of the railway that a train can be created for.
 */
public interface RailwayItem {
}
