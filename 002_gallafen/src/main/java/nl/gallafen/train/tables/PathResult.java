package nl.gallafen.train.tables;

import nl.gallafen.train.model.TurnDirection;

/**
 * The outcome of a path search between lane sides: the turn direction of the group the path
 * reaches at the target.
 */
public final class PathResult
{
  private final TurnDirection turnDirection;

  public PathResult(TurnDirection turnDirection) {
    this.turnDirection = turnDirection;
  }

  public TurnDirection getTurnDirection() {
    return turnDirection;
  }
}
