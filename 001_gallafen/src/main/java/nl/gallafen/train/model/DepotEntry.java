package nl.gallafen.train.model;

/**
 * What enters, leaves or changes at a depot.
 */
public interface DepotEntry {
}
