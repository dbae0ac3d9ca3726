package nl.gallafen.train.model;

/**
 * The value a train command editor edits, such as the route or the stop of a train.
 */
public interface TrainValue {
}
