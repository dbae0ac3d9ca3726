package nl.gallafen.train.swing.render;

/**
 * Connector object to place items at the border of a view.
 */
public abstract class AbstractConnector {

  /**
   * Reference to the related view.
   */
  private final AbstractPointItem item;

  /**
   * Constructs a connector for the specified view.
   *
   * @param p is the view the connector belongs to
   */
  public AbstractConnector(AbstractPointItem p) {
    this.item = p;
  }

  /**
   * Moves an item to the grid cell of a connection point on the border
   * of the view and turns it into the direction of that point.
   *
   * @param p is the connection point, relative to the center of the view.
   * @param item is the item to be placed.
   * @return false if there is no point or the point has no direction.
   */
  protected boolean paintConnection(ConnectionPoint p, Refreshable item) {
    // Returns before moving anything, so the item keeps its place when there is no usable point.
    if (p == null) {
      return false;
    }

    Direction dir = p.getDirection();
    if (!dir.isDefined()) {
      return false;
    }

    double ptX = p.getX();
    double ptY = p.getY();

    int pivotX = this.item.getGridX();
    int pivotY = this.item.getGridY();
    int width = this.item.getWidth();
    int height = this.item.getHeight();

    // Indexes 1 and 7 to 0 are handled per side; index 1 has no case, so the item stays on the
    // view's own cell for it.
    switch (dir.getIndex()) {
      case 0:
        // The center offset plus half the width gives the cell column, e.g. width 4 and point x
        // -1.5 give column offset 0.
        pivotX += (int) (((double) width / 2) + ptX);
        break;

      case 2:
        pivotY += (int) (((double) height / 2) + ptY);
        break;

      case 3:
        // Bottom-side points use the last row, height - 1, since cells count from zero.
        pivotY += (height - 1);
        break;

      case 4:
        pivotX += (int) (((double) width / 2) + ptX);
        pivotY += (height - 1);
        break;

      case 5:
        pivotX += (width - 1);
        pivotY += (height - 1);
        break;

      case 6:
        pivotX += (width - 1);
        pivotY += (int) (((double) height / 2) + ptY);
        break;

      case 7:
        pivotX += (width - 1);
        break;
    }

    // The item is moved before it is turned, so its direction is set relative to its new cell.
    item.moveBy(pivotX, pivotY);
    item.setLocation2(dir);

    return true;
  }

  // -------------------------- static methods --------------------------

  /**
   * Resolves neighbouring indices that point to the same side by moving
   * them to the adjacent sides.
   *
   * @param indices are the side indices; this array is changed in place.
   * @param count is the number of sides.
   */
  protected static void rotateIndices(int[] indices, int count) {
    final int length = indices.length;
    // With fewer than two indices no two neighbours can clash.
    if (length < 2) {
      return;
    }

    // Collect occupied max points on the side
    int[] max = new int[count];
    for (int i = 0; i < length; i++) {
      int m = indices[i];
      // Negative indices mean an unused slot and are left out of the count.
      if (m >= 0) {
        max[m]++;
      }
    }

    int previousSide;
    int nextSide;
    int after;
    int before;
    int current;
    int s;
    int m;

    for (int i = 0; i < length; i++) {
      current = i;
      // The index list is treated as a ring, so the last entry is compared with the first.
      s = (i + 1) % length;

      m = indices[current];

      if (m == indices[s]) {
        before = (current - 1 + length) % length;
        after = (s + 1) % length;

        previousSide = (m - 1 + count) % count;
        nextSide = (m + 1) % count;

        // When a third neighbour shares the side as well, the whole run moves on to the next side
        // and the entries before it move back, one side at a time.
        if (indices[after] == m) {
          while (indices[after] == m) {
            indices[after] = nextSide;
            after = (after + 1) % length;
          }

          indices[current] = previousSide;
          while (indices[before] == previousSide) {
            previousSide = (previousSide - 1 + count) % count;
            indices[before] = previousSide;
            before = (before - 1 + length) % length;
          }
        } else if (indices[before] != previousSide) {
          indices[current] = previousSide;
        } else {
          indices[s] = nextSide;
        }
      }
    }

    return;
  }

  /**
   * Selects the points at the given indices.
   * @param indices are the indices of the points to select.
   * @param points are all points.
   * @return the selected points.
   */
  protected static ConnectionPoint[] selectPoints(
      int[] indices, ConnectionPoint[] points) {
    final int length = indices.length;

    ConnectionPoint[] ret = new ConnectionPoint[length];
    for (int i = 0; i < length; i++) {
      // Every index must be a valid position in the points array, or this throws.
      ret[i] = points[indices[i]];
    }

    return ret;
  }

  /**
   * Counts the number of points depending on the size in grid cells.
   *
   * @param width of the object, in grid cells
   * @param height of the object, in grid cells
   *
   * @return the number of points.
   */
  protected static int pointCount(int width, int height) {
    // One point per cell on each side plus the four corners, e.g. a 2 by 1 view has 2*2 + 2*1 + 4
    // = 10 points.
    return 2 * width + 2 * height + 4;
  }

  /**
   * Creates the connection points around an object of the given size.
   * @param width is the amount of horizontal cells on a side.
   * @param height is the amount of vertical cells on a side.
   * @return the connection points, relative to the center.
   */
  protected static ConnectionPoint[] createPoints(int width, int height) {

    double w = ((double) width) / 2;
    double h = ((double) height) / 2;

    ConnectionPoint[] points = new ConnectionPoint[pointCount(width, height)];
    int t = 0;

    // Clockwise, starting at the top-left corner.
    points[t++] = new ConnectionPoint(-w, -h, Direction.NORTH_WEST);

    for (int i = 0; i < width; i++) {
      // Side points lie on cell centers, e.g. for width 2 the top points are at x -0.5 and 0.5.
      points[t++] = new ConnectionPoint(-w + .5 + i, -h, Direction.NORTH);
    }

    points[t++] = new ConnectionPoint(w, -h, Direction.NORTH_EAST);

    for (int i = 0; i < height; i++) {
      points[t++] = new ConnectionPoint(w, -h + .5 + i, Direction.EAST);
    }

    points[t++] = new ConnectionPoint(w, h, Direction.SOUTH_EAST);

    for (int i = 0; i < width; i++) {
      points[t++] = new ConnectionPoint(w - .5 - i, h, Direction.SOUTH);
    }

    points[t++] = new ConnectionPoint(-w, h, Direction.SOUTH_WEST);

    for (int i = 0; i < height; i++) {
      points[t++] = new ConnectionPoint(-w, h - .5 - i, Direction.WEST);
    }

    return points;
  }
}
