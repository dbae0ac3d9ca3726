package nl.gallafen.train.model;

/**
 * What a signal lamp indicates.
 */
public enum Indication implements Marker {
  DEFAULT,
  ON,
  OFF,
  RESERVED
}
