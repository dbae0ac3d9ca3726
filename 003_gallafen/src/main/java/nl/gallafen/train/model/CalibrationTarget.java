package nl.gallafen.train.model;

/**
 * Receives the calibrated speed information of the vehicles of a layout, as read from the
 * "calibrate" element of a layout file.
 */
public interface CalibrationTarget {

  /**
   * @param type      the kind of vehicle the speed information is for.
   * @param speedInfo the speed information for that kind of vehicle.
   */
  void setSpeedInfo(VehicleType type, Measurement speedInfo);

}
