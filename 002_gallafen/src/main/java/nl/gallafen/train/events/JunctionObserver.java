package nl.gallafen.train.events;

/**
 * Callbacks for a single TrainVehicle, which is passed as the source.
 */
public interface JunctionObserver extends BaseListener, ChangeListener2 {
}
