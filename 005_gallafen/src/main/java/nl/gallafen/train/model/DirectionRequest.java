package nl.gallafen.train.model;

/**
 * A request to direct a block to a side; the side asked for is shown until the request is
 * replaced or reset.
 */
public final class DirectionRequest {

  private final Direction direction;

  public DirectionRequest(Direction direction) {
    this.direction = direction;
  }

  /** @return the side asked for */
  public Direction getDirection() {
    return direction;
  }
}
