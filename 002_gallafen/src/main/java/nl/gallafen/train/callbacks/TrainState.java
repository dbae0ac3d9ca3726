package nl.gallafen.train.callbacks;

/**
 * State of the train control a control panel shows.
 */
public interface TrainState {
}
