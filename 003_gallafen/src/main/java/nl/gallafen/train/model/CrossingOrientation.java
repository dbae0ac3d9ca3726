package nl.gallafen.train.model;

/**
 * The orientation of a level crossing.
 */
public enum CrossingOrientation {
  NONE
}
