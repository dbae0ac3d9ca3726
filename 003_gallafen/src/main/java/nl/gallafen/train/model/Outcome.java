/*
 * Result of executing an action; only UNAVAILABLE fails isAvailable.
 */
package nl.gallafen.train.model;

public enum Outcome {

  SUCCEEDED,
  FAILED,
  UNAVAILABLE;

  public boolean isAvailable() {
    return this != UNAVAILABLE;
  }
}
