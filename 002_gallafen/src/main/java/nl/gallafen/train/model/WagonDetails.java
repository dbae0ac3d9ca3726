package nl.gallafen.train.model;

import nl.gallafen.train.measure.Gauge;
import nl.gallafen.util.ImmutableList;

/**
 * Interface for common elements of wagons.
 */
public interface WagonDetails extends Locomotive {

  /**
   * @return the track gauge, a vehicle resides
   */
  Gauge getGauge();

  /**
   * Sets the track gauge, a vehicle resides.
   * @param info the info to set
   */
  void setGauge(Gauge info);

  /**
   * @return side of the cabin
   */
  VehicleSide getCabin();

  /**
   * Sets side of the cabin.
   * @param cabin the cabin side to set
   */
  void setCabin(VehicleSide cabin);

  /**
   * @return the length of the vehicle in cm; a wagon's getSpeed returns the same length
   */
  float getLength();

  /**
   * @return whether this wagon is active
   */
  boolean isActive();

  /**
   * Sets whether this wagon is active.
   * @param active the flag to set
   */
  void setActive(boolean active);

  /**
   * A wagon runs on the layout while it is active: the vehicle table lists it and its control
   * panel drives it.
   */
  @Override
  default boolean isRunning() {
    return isActive();
  }

  /**
   * @return block access of a {@link TrainVehicle}
   */
  BlockAccess getPermissions();

  /**
   * Sets the block access of a {@link TrainVehicle}.
   * @param profile the profile to set
   */
  void setPermissions(BlockAccess profile);

  /**
   * @return the train this wagon belongs to
   */
  Train2 getTrain3();

  /**
   * Sets the train this wagon belongs to.
   * @param train the train to set
   */
  void setTrain(Train2 train);

  /**
   * Declared here with no description of what it resets.
   */
  void reset3();

  /**
   * @return the function indices that work a decoupler
   */
  ImmutableList getDecouplers();

  /**
   * Sets the function indices that work a decoupler.
   * @param decouplers the indices to set
   */
  void setDecouplers(ImmutableList decouplers);

  int getNumber();

  void setNumber(int number);

  int getWeight();

  void setWeight(int weight);

  int getSlot();

  void setSlot(int slot);

  String getCategory();

  void setCategory(String category);

  void setModel(Scheduler model);

  SpeedTable getLoad();

  void setLoad(SpeedTable load);

  LaneControl getBrake();

  void setBrake(LaneControl brake);

  /**
   * @return the coupling of the vehicle: connected while it belongs to a train
   */
  default Coupling getCoupling() {
    final Coupling coupling = new Coupling();
    coupling.setConnected(getTrain3() != null);
    return coupling;
  }

  /**
   * @return whether the speed of the vehicle is set through its decoder, in speed steps
   */
  default boolean hasSpeedControl() {
    final nl.gallafen.train.model.decoder.DecoderConfig config = getDecoderConfig();
    return config != null && config.getSpeedSteps() > 0;
  }

  /**
   * @return whether the vehicle can be given a delay: only one whose speed is controlled
   */
  default boolean hasDelayControl() {
    return hasSpeedControl();
  }
}
