package nl.gallafen.train.model;

/**
 * Factory interface to create {@link TrainVehicle}s.
 */
public interface WagonFactory extends SignalListener, NamedList {

  /**
   * Creates a new wagon.
   */
  TrainVehicle createWagon(String name, String description, boolean locomotive);

  /**
   * The number of wagons the factory holds.
   */
  default int count() {
    return size();
  }
}
