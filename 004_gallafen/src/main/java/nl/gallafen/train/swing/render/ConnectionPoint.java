package nl.gallafen.train.swing.render;

/**
 * Connection point at the grid.
 */
public final class ConnectionPoint {

  /**
   * The point is a floating point, two dimensions
   * relative to the default two-dimensional space.
   */
  private double x;
  private double y;

  /**
   * The direction of the point.
   */
  private Direction direction;

  /**
   * Constructs a {@link ConnectionPoint}.
   */
  public ConnectionPoint(double x, double y, Direction direction) {
    this.x = x;
    this.y = y;
    this.direction = direction;
  }

  /**
   * Creates a new instance of a {@link ConnectionPoint}.
   */
  public ConnectionPoint(ConnectionPoint point) {
    this.x = point.x;
    this.y = point.y;
    this.direction = point.direction;
  }

  // -------------------------- getter methods --------------------------

  public double getX() {
    return this.x;
  }

  public double getY() {
    return this.y;
  }

  public Direction getDirection() {
    return this.direction;
  }

  // ------------- abstract implementation of Object class --------------

  @Override
  public int hashCode() {
    int result = 1;
    // Coordinates are truncated to int for the hash, so points that are equal still hash alike,
    // while nearby fractions may collide.
    result = 31 * result + (int) this.x;
    result = 31 * result + (int) this.y;
    result = 31 * result + this.direction.getIndex();
    return result;
  }

  @Override
  public boolean equals(Object obj) {
    boolean ret = false;

    if (this == obj) {
      ret = true;

    } else if (obj != null && getClass() == obj.getClass()) {
      ConnectionPoint point = (ConnectionPoint) obj;
      // Coordinates are compared exactly, with no tolerance, so points must come from the same
      // arithmetic to match.
      ret = x == point.x && y == point.y && direction == point.direction;
    }

    return ret;
  }

  @Override
  public String toString() {
    return "Point (" + x + ", " + y + ") -> " + direction.toString();
  }
}
