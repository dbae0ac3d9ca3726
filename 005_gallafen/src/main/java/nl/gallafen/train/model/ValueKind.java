package nl.gallafen.train.model;

/**
 * What a measured value stands for: a plain number, a time in seconds, a position in a train
 * composition or the code of an aspect.
 */
public enum ValueKind {

  NUMBER, TIME, POSITION, ASPECT;

  public boolean isNumber() {
    return this == NUMBER;
  }

  public boolean isTime() {
    return this == TIME;
  }

  public boolean isPosition() {
    return this == POSITION;
  }

  public boolean isAspect() {
    return this == ASPECT;
  }
}
