package nl.gallafen.train.control;

/**
 * An interface that drives rail speed sensors and their displays.
 */
public interface RailSpeedControl {

  /**
   * Switches the sensor's measurement on; with sendLength set, the sensor reports lengths.
   *
   * @return true when the interface accepted it
   */
  boolean setRailSpeedEnabled(int index, boolean sendLength);

  /**
   * Shows the measured pulses and the text on the sensor's display; NaN pulses shows the sensor
   * itself.
   *
   * @return true when the interface accepted it
   */
  boolean setRailSpeedDisplay(int index, float pulses, String image);

}
