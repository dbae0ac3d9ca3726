package nl.gallafen.train.swing.render;

import java.awt.geom.Point2D;

import nl.gallafen.textstyle.TextDirection;
import nl.gallafen.train.swing.format.InfoFormatter;
import nl.gallafen.train.swing.format.ItemFormatter;
import nl.gallafen.train.swing.format.TrainFormatter;

/**
 * Item view with a single reference point.
 */
public abstract class AbstractPointItem extends TrackItem {

  /**
   * Reference point of the item.
   */
  private final Point2D.Double point = new Point2D.Double();

  /**
   * Constructs an AbstractPointItem.
   */
  public AbstractPointItem(TrainFormatter trainConfig,
      ItemFormatter config, InfoFormatter infoConfig, TextDirection direction) {
    super(trainConfig, config, infoConfig, direction);
  }

  /**
   * Constructs a new instance of an AbstractPointItem.
   */
  protected AbstractPointItem(AbstractPointItem abstractPointItem) {
    super(abstractPointItem);
    this.point.setLocation(abstractPointItem.point);
  }

  public Point2D getCenter() {
    // The live point is returned, so callers that change it also change the switch area.
    return this.point;
  }

  // ------------------------ methods ------------------------

  @Override
  protected boolean isSwitchArea(int x, int y) {
    double range = SensorComponent.MAX_EXTENT;
    double arc = range / 2;
    // Centers a circle of diameter MAX_EXTENT on the reference point; the shared shape is reset on
    // every call.
    ELLIPSE_SHAPE.setFrame(point.x - arc, point.y - arc, range, range);
    return ELLIPSE_SHAPE.contains(x, y);
  }

  /**
   * Calculates the distance of point (x, y) to the line through
   * (xEnd, yEnd) with the slope of the line from (xStart, yStart)
   * to (x, y).
   */
  protected final double distanceToLine(double x, double y,
      double xStart, double yStart, double xEnd, double yEnd) {

    double xDiff = x - xStart;
    double yDiff = y - yStart;

    // Near-vertical slopes are handled apart: they would divide by almost zero, so the horizontal
    // distance is used instead.
    if (Math.abs(xDiff) < 0.1) {
      return Math.abs(x - xEnd);
    }

    if (Math.abs(yDiff) < 0.1) {
      return Math.abs(y - yEnd);
    }

    // With slope m = yDiff/xDiff the line is c*x + y + k = 0 with c = -m; dividing by sqrt(c*c +
    // 1) gives the perpendicular distance.
    double c = -yDiff / xDiff;
    return Math.abs(c * x + 1.0 * y - c * xEnd - 1.0 * yEnd)
      / Math.sqrt(c * c + 1.0);
  }

  /**
   * Calculates the linear distance between two points.
   *
   * @param x1 is the x-coordinate of the first point
   * @param y1 is the y-coordinate of the first point
   * @param x2 is the x-coordinate of the second point
   * @param y2 is the y-coordinate of the second point
   *
   * @return the distance between the two points
   */
  protected final double distance(double x1, double y1, double x2, double y2) {
    double xDiff = x1 - x2;
    double yDiff = y1 - y2;
    return Math.sqrt(xDiff * xDiff + yDiff * yDiff);
  }
}
