package nl.gallafen.train.model;

/**
 * The mode a train drives in.
 */
public interface DriveMode {
  /**
   * Whether the train is driving in this mode.
   */
  boolean isDriving();

  /**
   * Whether the train is driven by hand in this mode.
   */
  boolean isManual();
}
