package nl.gallafen.train.model;

/**
 * The catalog of the trains of a train state.
 */
public interface TrainCatalog extends Catalog {
}
