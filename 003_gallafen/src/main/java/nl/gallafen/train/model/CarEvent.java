package nl.gallafen.train.model;

/**
 * An event of a car on its way, such as reaching or leaving a lane.
 */
public interface CarEvent {
}
