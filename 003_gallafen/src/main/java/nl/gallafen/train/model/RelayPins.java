package nl.gallafen.train.model;

/**
 * The pins of a relay that are switched.
 */
public enum RelayPins implements Marker {
  NONE,
  ALL
}
