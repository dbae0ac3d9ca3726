package nl.gallafen.train.model;

/**
 * Category a train type can belong to.
 */
public enum TrainCategory {

    FREIGHT,
    LOCAL
}
