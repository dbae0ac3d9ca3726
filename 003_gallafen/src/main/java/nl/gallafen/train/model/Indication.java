package nl.gallafen.train.model;

/**
 * What a signal lamp indicates.
 */
public enum Indication {
  DEFAULT,
  ON,
  OFF,
  RESERVED
}
