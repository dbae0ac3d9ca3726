package nl.gallafen.train.model;

import nl.gallafen.train.control4.CheckHolder;
import nl.gallafen.train.control4.TrackAdapterListener;
import nl.gallafen.util.FlagSet;
import nl.gallafen.util.ResourceSet;

/**
 * Interface for a train type.
 */
public interface TrainType2 extends Location, CheckHolder, Configurable {

  /**
   * New train types start with platform alignment switched on.
   */
  FlagSet DEFAULT_OPTIONS = FlagSet.of(TrainTypeOption.PLATFORM_ALIGN);

  /**
   * Plain integer state codes; whatever they mean is decided by the code that reads them.
   */
  int STATE_ONE = 1;
  int STATE_TWO = 2;

  /**
   * Sets the listener.
   * @param listener the listener to set
   */
  void setListener(TrackAdapterListener listener);

  ObjectType getKind();

  /**
   * @return whether the train type is active
   */
  boolean isActive();

  /**
   * Sets whether the train type is active.
   * @param active the flag to set
   */
  void setActive(boolean active);

  /**
   * @return the location of the train type
   */
  @Override
  ResourceSet getResources();

  /**
   * @return the speed limit of the train type
   */
  SpeedLimit getSpeedLimit();

  /**
   * Sets the speed limit of the train type.
   * @param step the speed limit to set
   */
  void setSpeedLimit(SpeedLimit step);

  /**
   * @return the train weight
   */
  TrainWeight getWeight();

  /**
   * Sets the train weight.
   * @param note the weight to set
   */
  void setWeight(TrainWeight note);

  /**
   * @return the number of needed occupied parts a train of the type needs
   */
  int getReservationCount();

  /**
   * Sets the number of needed occupied parts a train of the type needs.
   * @param reservation the number to set
   */
  void setReservationCount(int reservation);

  /**
   * @return the number of needed occupied parts a train needs at start
   */
  int getReservedStartCount();

  /**
   * Sets the number of needed occupied parts a train needs at start.
   * @param reservedOnStart the number to set
   */
  void setReservedStartCount(int reservedOnStart);

  /**
   * @return the priority of the train type
   */
  Priority getPriority();

  /**
   * Sets the priority of the train type.
   * @param priority the priority to set
   */
  void setPriority(Priority priority);

  /**
   * @return the permissions of the train type
   */
  BlockAccess getPermissions();

  /**
   * Sets the permissions of the train type.
   * @param settings the permissions to set
   */
  void setPermissions(BlockAccess settings);

  /**
   * Sets the short name of the train type, which is kept as its description.
   */
  default void setShortName(String shortName) {
    setDescription(shortName);
  }

  /**
   * @return the options of the train type, a set of {@link TrainTypeOption}, kept as its checks
   */
  default FlagSet getOptions() {
    return getChecks();
  }

  /**
   * Sets the options of the train type, as {@link #setChecks(FlagSet)}.
   */
  default void setOptions(FlagSet options) {
    setChecks(options);
  }

  /**
   * @return the weight class of the train type, as {@link #getWeight()}
   */
  default TrainWeight getWeightClass() {
    return getWeight();
  }

  /**
   * Sets the weight class of the train type, as {@link #setWeight(TrainWeight)}.
   */
  default void setWeightClass(TrainWeight weight) {
    setWeight(weight);
  }
}
