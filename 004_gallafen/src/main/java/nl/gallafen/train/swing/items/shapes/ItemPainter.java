/*
 * Builds once a fixed set of Java2D lines, quadratic curves, rectangles and paths for one item
 * symbol, all centred on the origin and spanning ±halfWidth by ±halfHeight (±10.5 for the 21 × 21
 * item), and draws or fills those that match one or two compass directions. The shapes are static
 * and shared by every caller, and the GeneralPath ones are built in the static initialiser.
 * Nothing here sets stroke, colour or transform, so those come from the Graphics2D passed in, and
 * a shape lands on an item only when the painter's origin sits at its centre. Each method switches
 * on Direction.getIndex(). The two-direction methods first turn a into its opposite and then pair
 * it with b.
 */
package nl.gallafen.train.swing.items.shapes;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.QuadCurve2D;
import java.awt.geom.Rectangle2D;

import nl.gallafen.train.swing.render.Direction;

/**
 * Shapes for train station items.
 */
public class ItemPainter {
  /**
   * Taken from ItemSizes, so every shape below scales with the item size set there; with 21 units,
   * halfWidth is 10.5 and quarterWidth 5.25.
   */
  public final static int itemWidth = ItemSizes.itemWidth;

  public final static int itemHeight = ItemSizes.itemHeight;

  public final static float halfWidth = ItemSizes.halfWidth;
  public final static float halfHeight = ItemSizes.halfHeight;
  public final static float quarterWidth = ItemSizes.quarterWidth;
  public final static float quarterHeight = ItemSizes.quarterHeight;
  /**
   * √0.5 ≈ 0.7071, the cosine of 45°; the full item size times this gives the width of the head
   * and wing bands, 21 × 0.7071 ≈ 14.85.
   */
  private static final float diagonalFactor = (float) Math.sqrt(0.5);
  private static final float diagonalWidth = halfWidth * 2.0f * diagonalFactor;
  private static final float diagonalHeight = halfHeight * 2.0f * diagonalFactor;
  /**
   * Half the band width, about 7.42: the x of the corners where upperRectangle and the top or
   * bottom wings meet the cell edge; halfDiagonalHeight plays the same part on the left and right
   * edges.
   */
  private static final float halfDiagonalWidth = halfWidth * 2.0f * diagonalFactor * 0.5f;
  private static final float halfDiagonalHeight = halfHeight * 2.0f * diagonalFactor * 0.5f;

  /**
   * Lines through the centre reaching both cell edges. Java2D's y axis points down, so −halfHeight
   * is the top edge and antiDiagonalLine runs from the bottom-left to the top-right corner.
   */
  protected final static Shape horizontalLine = new Line2D.Float(-halfWidth, 0, halfWidth, 0);
  protected final static Shape verticalLine = new Line2D.Float(0, -halfHeight, 0, halfHeight);
  protected final static Shape antiDiagonalLine = new Line2D.Float(-halfWidth, halfHeight, halfWidth, -halfHeight);
  protected final static Shape diagonalLine = new Line2D.Float(-halfWidth, -halfHeight, halfWidth, halfHeight);
  /**
   * Half-length lines spanning ±quarterWidth and ±quarterHeight (±5.25), which drawSmallLine lays
   * across a direction instead of along it.
   */
  protected final static Shape smallHorizontalLine = new Line2D.Float(-quarterWidth, 0, quarterWidth, 0);
  protected final static Shape smallVerticalLine = new Line2D.Float(0, -quarterHeight, 0, quarterHeight);
  protected final static Shape smallAntiDiagonalLine = new Line2D.Float(-quarterWidth, quarterHeight, quarterWidth, -quarterHeight);
  protected final static Shape smallDiagonalLine = new Line2D.Float(-quarterWidth, -quarterHeight, quarterWidth, quarterHeight);

  /**
   * Each ray starts at the centre and ends at one edge midpoint or corner; upRay ends at the top
   * midpoint (0, −10.5), downLeftRay at the bottom-left corner (−10.5, 10.5).
   */
  protected final static Shape upRay = new Line2D.Float(0, 0, 0, -halfHeight);
  protected final static Shape upLeftRay = new Line2D.Float(0, 0, -halfWidth, -halfHeight);
  protected final static Shape leftRay = new Line2D.Float(0, 0, -halfWidth, 0);
  protected final static Shape downLeftRay = new Line2D.Float(0, 0, -halfWidth, halfHeight);
  protected final static Shape downRay = new Line2D.Float(0, 0, 0, halfHeight);
  protected final static Shape downRightRay = new Line2D.Float(0, 0, halfWidth, halfHeight);
  protected final static Shape rightRay = new Line2D.Float(0, 0, halfWidth, 0);
  protected final static Shape upRightRay = new Line2D.Float(0, 0, halfWidth, -halfHeight);

  /**
   * Each quadratic curve joins two edge points and has its control point at the centre (0, 0), so
   * it bends toward the middle of the cell. The coordinates fix the endpoints: curveTopToUpLeft
   * runs from the top midpoint to the bottom-left corner.
   */
  protected final static Shape curveBottomToUpRight = new QuadCurve2D.Float(0, halfHeight, 0, 0, halfWidth, -halfHeight);
  protected final static Shape curveBottomToUpLeft = new QuadCurve2D.Float(0, halfHeight, 0, 0, -halfWidth, -halfHeight);
  protected final static Shape curveBottomToRightFlat = new QuadCurve2D.Float(0, halfHeight, 0, 0, halfWidth, 0);
  protected final static Shape curveBottomToLeftFlat = new QuadCurve2D.Float(0, halfHeight, 0, 0, -halfWidth, 0);

  protected final static Shape curveTopToUpRight = new QuadCurve2D.Float(0, -halfHeight, 0, 0, halfWidth, halfHeight);
  protected final static Shape curveTopToUpLeft = new QuadCurve2D.Float(0, -halfHeight, 0, 0, -halfWidth, halfHeight);
  protected final static Shape curveTopToRightFlat = new QuadCurve2D.Float(0, -halfHeight, 0, 0, halfWidth, 0);
  protected final static Shape curveTopToLeftFlat = new QuadCurve2D.Float(0, -halfHeight, 0, 0, -halfWidth, 0);

  protected final static Shape curveLeftToTopRight = new QuadCurve2D.Float(-halfWidth, 0, 0, 0, halfWidth, -halfHeight);
  protected final static Shape curveLeftToBottomRight = new QuadCurve2D.Float(-halfWidth, 0, 0, 0, halfWidth, halfHeight);
  protected final static Shape curveRightToTopLeft = new QuadCurve2D.Float(halfWidth, 0, 0, 0, -halfWidth, -halfHeight);
  protected final static Shape curveRightToBottomLeft = new QuadCurve2D.Float(halfWidth, 0, 0, 0, -halfWidth, halfHeight);

  /**
   * These join two corners on the same side of the cell and sag toward the centre;
   * drawCurveBetween uses them for two diagonal directions 90° apart, such as north-west with
   * north-east.
   */
  protected final static Shape curveTopLeftToTopRight = new QuadCurve2D.Float(-halfWidth, -halfHeight, 0, 0, halfWidth, -halfHeight);
  protected final static Shape curveBottomLeftToBottomRight = new QuadCurve2D.Float(-halfWidth, halfHeight, 0, 0, halfWidth, halfHeight);
  protected final static Shape curveTopLeftToBottomLeft = new QuadCurve2D.Float(-halfWidth, -halfHeight, 0, 0, -halfWidth, halfHeight);
  protected final static Shape curveTopRightToBottomRight = new QuadCurve2D.Float(halfWidth, -halfHeight, 0, 0, halfWidth, halfHeight);

  /**
   * Within this class these eight feed drawDoubleLine and drawRayEnds, not drawCurveBetween.
   */
  protected final static Shape curveLeftToTopRightSecond = new QuadCurve2D.Float(-halfWidth, 0, 0, 0, halfWidth, -halfHeight);
  protected final static Shape curveBottomLeftToRight = new QuadCurve2D.Float(-halfWidth, halfHeight, 0, 0, halfWidth, 0);
  protected final static Shape curveTopLeftToBottom = new QuadCurve2D.Float(-halfWidth, -halfHeight, 0, 0, 0, halfHeight);
  protected final static Shape curveTopToBottomRight = new QuadCurve2D.Float(0, -halfHeight, 0, 0, halfWidth, halfHeight);

  protected final static Shape curveTopToBottomLeft = new QuadCurve2D.Float(0, -halfHeight, 0, 0, -halfWidth, halfHeight);
  protected final static Shape curveTopRightToBottom = new QuadCurve2D.Float(halfWidth, -halfHeight, 0, 0, 0, halfHeight);
  protected final static Shape curveTopLeftToRight = new QuadCurve2D.Float(-halfWidth, -halfHeight, 0, 0, halfWidth, 0);
  protected final static Shape curveLeftToBottomRightSecond = new QuadCurve2D.Float(-halfWidth, 0, 0, 0, halfWidth, halfHeight);

  /**
   * Translucent grey: alpha 192 of 255 leaves it about 75% opaque.
   */
  protected final static Color shadowColour = new Color(160, 160, 160, 192);

  /**
   * A band about 14.85 wide (x from −7.42 to 7.42) over the full item height; leftRectangle is the
   * same band laid horizontally. fillHead fills these for the four straight directions.
   */
  protected final static Shape upperRectangle = new Rectangle2D.Float(-halfDiagonalWidth, -halfHeight, diagonalWidth, itemHeight);
  protected final static Shape leftRectangle = new Rectangle2D.Float(-halfWidth, -halfDiagonalHeight, itemWidth, diagonalHeight);

  /**
   * final fixes only the references. The paths are filled by the static block below, and because
   * they are shared and mutable, appending to one changes it for every caller.
   */
  protected final static GeneralPath leftWing = new GeneralPath();
  protected final static GeneralPath rightWing = new GeneralPath();
  protected final static GeneralPath upperLeftWing = new GeneralPath();
  protected final static GeneralPath lowerWing = new GeneralPath();
  protected final static GeneralPath upperRightWing = new GeneralPath();
  protected final static GeneralPath lowerLeftWing = new GeneralPath();
  protected final static GeneralPath lowerRightWing = new GeneralPath();
  protected final static GeneralPath upperCross = new GeneralPath();
  protected final static GeneralPath crossForward = new GeneralPath();
  protected final static GeneralPath crossBackward = new GeneralPath();

  static {
    // A four-corner band along the top-left to bottom-right diagonal, which fill closes. With
    // 21-unit sizes its long edges lie on y = x − 10.5 and y = x + 10.5, which are 21/√2 ≈ 14.85
    // apart, the width of the straight bands. Its ends reach ±15.75, past the cell edge.
    crossForward.moveTo(-halfWidth * 1.5f, -halfHeight * 0.5f);
    crossForward.lineTo(-halfWidth * 0.5f, -halfHeight * 1.5f);
    crossForward.lineTo(halfWidth * 1.5f, halfHeight * 0.5f);
    crossForward.lineTo(halfWidth * 0.5f, halfHeight * 1.5f);
    // The mirror image of crossForward along the bottom-left to top-right diagonal, with corners
    // (−15.75, 5.25), (5.25, −15.75), (15.75, −5.25) and (−5.25, 15.75).
    crossBackward.moveTo(-halfWidth * 1.5f, halfHeight * 0.5f);
    crossBackward.lineTo(halfWidth * 0.5f, -halfHeight * 1.5f);
    crossBackward.lineTo(halfWidth * 1.5f, -halfHeight * 0.5f);
    crossBackward.lineTo(-halfWidth * 0.5f, halfHeight * 1.5f);

    // Each wing starts at the two corners where a straight band meets a cell edge, here (±7.42,
    // −10.5) on the top edge. It curves to the two corners at one end of a diagonal band, here
    // (−5.25, 15.75) and (−15.75, 5.25) of crossBackward. Filling it joins a straight head to a
    // diagonal one with curved sides; the path is left open and fill closes it.
    leftWing.moveTo(halfDiagonalWidth, -halfHeight);
    leftWing.quadTo(halfWidth * 0.5f, halfHeight * 0.5f, -halfWidth * 0.5f, halfHeight * 1.5f);
    leftWing.lineTo(-halfWidth * 1.5f, halfHeight * 0.5f);
    leftWing.quadTo(-halfWidth * 0.5f, -halfHeight * 0.5f, -halfDiagonalWidth, -halfHeight);

    rightWing.moveTo(-halfDiagonalWidth, -halfHeight);
    rightWing.quadTo(-halfWidth * 0.5f, halfHeight * 0.5f, halfWidth * 0.5f, halfHeight * 1.5f);
    rightWing.lineTo(halfWidth * 1.5f, halfHeight * 0.5f);
    rightWing.quadTo(halfWidth * 0.5f, -halfHeight * 0.5f, halfDiagonalWidth, -halfHeight);

    upperRightWing.moveTo(halfDiagonalWidth, halfHeight);
    upperRightWing.quadTo(halfWidth * 0.5f, -halfHeight * 0.5f, -halfWidth * 0.5f, -halfHeight * 1.5f);
    upperRightWing.lineTo(-halfWidth * 1.5f, -halfHeight * 0.5f);
    upperRightWing.quadTo(-halfWidth * 0.5f, halfHeight * 0.5f, -halfDiagonalWidth, halfHeight);

    lowerLeftWing.moveTo(-halfDiagonalWidth, halfHeight);
    lowerLeftWing.quadTo(-halfWidth * 0.5f, -halfHeight * 0.5f, halfWidth * 0.5f, -halfHeight * 1.5f);
    lowerLeftWing.lineTo(halfWidth * 1.5f, -halfHeight * 0.5f);
    lowerLeftWing.quadTo(halfWidth * 0.5f, halfHeight * 0.5f, halfDiagonalWidth, halfHeight);

    // lowerWing, upperLeftWing, upperCross and lowerRightWing start on the left or right edge at y
    // = ±halfDiagonalHeight, the ends of leftRectangle, instead of on the top or bottom edge.
    lowerWing.moveTo(-halfWidth, -halfDiagonalHeight);
    lowerWing.quadTo(halfWidth * 0.5f, -halfHeight * 0.5f, halfWidth * 1.5f, halfHeight * 0.5f);
    lowerWing.lineTo(halfWidth * 0.5f, halfHeight * 1.5f);
    lowerWing.quadTo(-halfWidth * 0.5f, halfHeight * 0.5f, -halfWidth, halfDiagonalHeight);

    upperLeftWing.moveTo(-halfWidth, halfDiagonalHeight);
    upperLeftWing.quadTo(halfWidth * 0.5f, halfHeight * 0.5f, halfWidth * 1.5f, -halfHeight * 0.5f);
    upperLeftWing.lineTo(halfWidth * 0.5f, -halfHeight * 1.5f);
    upperLeftWing.quadTo(-halfWidth * 0.5f, -halfHeight * 0.5f, -halfWidth, -halfDiagonalHeight);

    upperCross.moveTo(halfWidth, -halfDiagonalHeight);
    upperCross.quadTo(-halfWidth * 0.5f, -halfHeight * 0.5f, -halfWidth * 1.5f, halfHeight * 0.5f);
    upperCross.lineTo(-halfWidth * 0.5f, halfHeight * 1.5f);
    upperCross.quadTo(halfWidth * 0.5f, halfHeight * 0.5f, halfWidth, halfDiagonalHeight);

    lowerRightWing.moveTo(halfWidth, halfDiagonalHeight);
    lowerRightWing.quadTo(-halfWidth * 0.5f, halfHeight * 0.5f, -halfWidth * 1.5f, -halfHeight * 0.5f);
    lowerRightWing.lineTo(-halfWidth * 0.5f, -halfHeight * 1.5f);
    lowerRightWing.quadTo(halfWidth * 0.5f, -halfHeight * 0.5f, halfWidth, -halfDiagonalHeight);
  }

  /**
   * Draws the full line along the direction's axis, so opposite directions give the same line.
   * With no default branch, an index outside the eight cases draws nothing.
   */
  public final static void drawBaseLine(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
      case Direction.SOUTH_INDEX:
        painter.draw(verticalLine);
        break;
      case Direction.WEST_INDEX:
      case Direction.EAST_INDEX:
        painter.draw(horizontalLine);
        break;
      case Direction.SOUTH_WEST_INDEX:
      case Direction.NORTH_EAST_INDEX:
        painter.draw(antiDiagonalLine);
        break;
      case Direction.NORTH_WEST_INDEX:
      case Direction.SOUTH_EAST_INDEX:
        painter.draw(diagonalLine);
        break;
    }
  }

  /**
   * Draws the ray from the centre to the edge point the direction names, with one ray for each of
   * the eight directions; NORTH gives (0, 0) to (0, −10.5).
   */
  public final static void drawUpRay(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
        painter.draw(upRay);
        break;
      case Direction.NORTH_WEST_INDEX:
        painter.draw(upLeftRay);
        break;
      case Direction.WEST_INDEX:
        painter.draw(leftRay);
        break;
      case Direction.SOUTH_WEST_INDEX:
        painter.draw(downLeftRay);
        break;
      case Direction.SOUTH_INDEX:
        painter.draw(downRay);
        break;
      case Direction.SOUTH_EAST_INDEX:
        painter.draw(downRightRay);
        break;
      case Direction.EAST_INDEX:
        painter.draw(rightRay);
        break;
      case Direction.NORTH_EAST_INDEX:
        painter.draw(upRightRay);
        break;
    }
  }

  /**
   * Draws the short line across the direction's axis, not along it: NORTH and SOUTH give the
   * horizontal 10.5-unit line, and SOUTH_WEST and NORTH_EAST give the top-left to bottom-right
   * one.
   */
  public final static void drawSmallLine(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
      case Direction.SOUTH_INDEX:
        painter.draw(smallHorizontalLine);
        break;
      case Direction.WEST_INDEX:
      case Direction.EAST_INDEX:
        painter.draw(smallVerticalLine);
        break;
      case Direction.SOUTH_WEST_INDEX:
      case Direction.NORTH_EAST_INDEX:
        painter.draw(smallDiagonalLine);
        break;
      case Direction.NORTH_WEST_INDEX:
      case Direction.SOUTH_EAST_INDEX:
        painter.draw(smallAntiDiagonalLine);
        break;
    }
  }

  /**
   * Draws two curves per axis, and opposite directions share the same pair. The pair equals
   * drawRayEnds plus drawOppositeRayEnds for the same direction: NORTH draws curveTopLeftToBottom
   * and curveTopToBottomRight, the shapes drawRayEnds picks for SOUTH and for NORTH.
   */
  public static void drawDoubleLine(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
      case Direction.SOUTH_INDEX:
        painter.draw(curveTopLeftToBottom);
        painter.draw(curveTopToBottomRight);
        break;
      case Direction.NORTH_WEST_INDEX:
      case Direction.SOUTH_EAST_INDEX:
        painter.draw(curveTopLeftToRight);
        painter.draw(curveLeftToBottomRightSecond);
        break;
      case Direction.WEST_INDEX:
      case Direction.EAST_INDEX:
        painter.draw(curveLeftToTopRightSecond);
        painter.draw(curveBottomLeftToRight);
        break;
      case Direction.SOUTH_WEST_INDEX:
      case Direction.NORTH_EAST_INDEX:
        painter.draw(curveTopToBottomLeft);
        painter.draw(curveTopRightToBottom);
        break;
    }
  }

  /**
   * Draws one of the two curves drawDoubleLine uses for the direction's axis, so a direction and
   * its opposite get complementary halves; an unmatched index draws nothing.
   */
  public static void drawRayEnds(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
        painter.draw(curveTopToBottomRight);
        break;
      case Direction.NORTH_WEST_INDEX:
        painter.draw(curveTopLeftToRight);
        break;
      case Direction.WEST_INDEX:
        painter.draw(curveLeftToTopRightSecond);
        break;
      case Direction.SOUTH_WEST_INDEX:
        painter.draw(curveTopToBottomLeft);
        break;
      case Direction.SOUTH_INDEX:
        painter.draw(curveTopLeftToBottom);
        break;
      case Direction.SOUTH_EAST_INDEX:
        painter.draw(curveLeftToBottomRightSecond);
        break;
      case Direction.EAST_INDEX:
        painter.draw(curveBottomLeftToRight);
        break;
      case Direction.NORTH_EAST_INDEX:
        painter.draw(curveTopRightToBottom);
        break;
    }
  }

  /**
   * For WEST this draws what drawRayEnds draws for EAST, curveBottomLeftToRight.
   */
  public static void drawOppositeRayEnds(Graphics2D painter, Direction direction) {
    drawRayEnds(painter, direction.opposite());
  }

  /**
   * Draws the curve joining b's edge point with the edge point of a's opposite. Each b case lists
   * exactly the four values of c that lie 90° or 135° from b, and swapping b and c selects the
   * same curve. For a = EAST and b = NORTH, c is WEST, and curveTopToLeftFlat runs from the top
   * midpoint to the left midpoint.
   */
  public final static void drawCurveBetween(Graphics2D painter, Direction a, Direction b) {
    // flag turns false only when a case finds no curve, so a b index outside the eight cases draws
    // nothing at all.
    boolean flag = true;
    // Turning a round makes the curve end on the edge opposite a.
    Direction c = a.opposite();
    switch (b.getIndex()) {
      case Direction.NORTH_INDEX:
        // Directions are compared with ==, so c must be the very object Direction.SOUTH_WEST and
        // the others refer to; an equal but separate instance matches nothing and falls back to
        // rays.
        if (c == Direction.SOUTH_WEST) {
          painter.draw(curveTopToUpLeft);
        } else if (c == Direction.SOUTH_EAST) {
          painter.draw(curveTopToUpRight);
        } else if (c == Direction.WEST) {
          painter.draw(curveTopToLeftFlat);
        } else if (c == Direction.EAST) {
          painter.draw(curveTopToRightFlat);
        } else {
          flag = false;
        }

        break;
      case Direction.NORTH_WEST_INDEX:
        if (c == Direction.EAST)
          painter.draw(curveRightToTopLeft);
        else if (c == Direction.SOUTH)
          painter.draw(curveBottomToUpLeft);
        else if (c == Direction.NORTH_EAST)
          painter.draw(curveTopLeftToTopRight);
        else if (c == Direction.SOUTH_WEST)
          painter.draw(curveTopLeftToBottomLeft);
        else
          flag = false;

        break;
      case Direction.WEST_INDEX:
        if (c == Direction.NORTH_EAST)
          painter.draw(curveLeftToTopRight);
        else if (c == Direction.SOUTH_EAST)
          painter.draw(curveLeftToBottomRight);
        else if (c == Direction.NORTH)
          painter.draw(curveTopToLeftFlat);
        else if (c == Direction.SOUTH)
          painter.draw(curveBottomToLeftFlat);
        else
          flag = false;

        break;
      case Direction.SOUTH_WEST_INDEX:
        if (c == Direction.NORTH)
          painter.draw(curveTopToUpLeft);
        else if (c == Direction.EAST)
          painter.draw(curveRightToBottomLeft);
        else if (c == Direction.NORTH_WEST)
          painter.draw(curveTopLeftToBottomLeft);
        else if (c == Direction.SOUTH_EAST)
          painter.draw(curveBottomLeftToBottomRight);
        else
          flag = false;

        break;
      case Direction.SOUTH_INDEX:
        if (c == Direction.NORTH_WEST)
          painter.draw(curveBottomToUpLeft);
        else if (c == Direction.NORTH_EAST)
          painter.draw(curveBottomToUpRight);
        else if (c == Direction.WEST)
          painter.draw(curveBottomToLeftFlat);
        else if (c == Direction.EAST)
          painter.draw(curveBottomToRightFlat);
        else
          flag = false;

        break;
      case Direction.SOUTH_EAST_INDEX:
        if (c == Direction.NORTH)
          painter.draw(curveTopToUpRight);
        else if (c == Direction.WEST)
          painter.draw(curveLeftToBottomRight);
        else if (c == Direction.NORTH_EAST)
          painter.draw(curveTopRightToBottomRight);
        else if (c == Direction.SOUTH_WEST)
          painter.draw(curveBottomLeftToBottomRight);
        else
          flag = false;

        break;
      case Direction.EAST_INDEX:
        if (c == Direction.NORTH_WEST)
          painter.draw(curveRightToTopLeft);
        else if (c == Direction.SOUTH_WEST)
          painter.draw(curveRightToBottomLeft);
        else if (c == Direction.NORTH)
          painter.draw(curveTopToRightFlat);
        else if (c == Direction.SOUTH)
          painter.draw(curveBottomToRightFlat);
        else
          flag = false;

        break;
      case Direction.NORTH_EAST_INDEX:
        if (c == Direction.WEST)
          painter.draw(curveLeftToTopRight);
        else if (c == Direction.SOUTH)
          painter.draw(curveBottomToUpRight);
        else if (c == Direction.NORTH_WEST)
          painter.draw(curveTopLeftToTopRight);
        else if (c == Direction.SOUTH_EAST)
          painter.draw(curveTopRightToBottomRight);
        else
          flag = false;

        break;
    }

    // no curve shape for this pair of directions: draw both rays instead
    if (!flag) {
      // Fallback for c equal to b, 45° from it or opposite it. For a = NORTH and b = NORTH, c is
      // SOUTH, which is not in NORTH's list, so downRay and upRay draw one straight vertical line.
      drawUpRay(painter, c);
      drawUpRay(painter, b);
    }
  }


  /**
   * Fills the band along the direction's axis: upperRectangle for NORTH or SOUTH, leftRectangle
   * for WEST or EAST, and crossForward or crossBackward for the diagonals. Opposite directions
   * fill the same band.
   */
  public static void fillHead(Graphics2D painter, Direction direction) {
    switch (direction.getIndex()) {
      case Direction.NORTH_INDEX:
      case Direction.SOUTH_INDEX:
        painter.fill(upperRectangle);
        break;
      case Direction.NORTH_WEST_INDEX:
      case Direction.SOUTH_EAST_INDEX:
        painter.fill(crossForward);
        break;
      case Direction.WEST_INDEX:
      case Direction.EAST_INDEX:
        painter.fill(leftRectangle);
        break;
      case Direction.SOUTH_WEST_INDEX:
      case Direction.NORTH_EAST_INDEX:
        painter.fill(crossBackward);
        break;
    }
  }

  /**
   * Fills the curved wing joining b's band to the band at a's opposite, but only when c is 135°
   * from b, which is half the pairs drawCurveBetween covers. The 90° pairs fill nothing. One wing
   * serves both orders, e.g. leftWing for NORTH with SOUTH_WEST and for SOUTH_WEST with NORTH. For
   * a = NORTH_EAST and b = NORTH, c is SOUTH_WEST and leftWing is filled.
   */
  public static boolean fillCurveBetween(Graphics2D painter, Direction a, Direction b) {
    boolean flag = true;
    Direction c = a.opposite();
    switch (b.getIndex()) {
      case Direction.NORTH_INDEX:
        if (c == Direction.SOUTH_WEST)
          painter.fill(leftWing);
        else if (c == Direction.SOUTH_EAST)
          painter.fill(rightWing);
        else
          flag = false;

        break;
      case Direction.NORTH_WEST_INDEX:
        if (c == Direction.EAST)
          painter.fill(lowerRightWing);
        else if (c == Direction.SOUTH)
          painter.fill(upperRightWing);
        else
          flag = false;

        break;
      case Direction.WEST_INDEX:
        if (c == Direction.NORTH_EAST)
          painter.fill(upperLeftWing);
        else if (c == Direction.SOUTH_EAST)
          painter.fill(lowerWing);
        else
          flag = false;

        break;
      case Direction.SOUTH_WEST_INDEX:
        if (c == Direction.NORTH)
          painter.fill(leftWing);
        else if (c == Direction.EAST)
          painter.fill(upperCross);
        else
          flag = false;

        break;
      case Direction.SOUTH_INDEX:
        if (c == Direction.NORTH_WEST)
          painter.fill(upperRightWing);
        else if (c == Direction.NORTH_EAST)
          painter.fill(lowerLeftWing);
        else
          flag = false;

        break;
      case Direction.SOUTH_EAST_INDEX:
        if (c == Direction.NORTH)
          painter.fill(rightWing);
        else if (c == Direction.WEST)
          painter.fill(lowerWing);
        else
          flag = false;

        break;
      case Direction.EAST_INDEX:
        if (c == Direction.NORTH_WEST)
          painter.fill(lowerRightWing);
        else if (c == Direction.SOUTH_WEST)
          painter.fill(upperCross);
        else
          flag = false;

        break;
      case Direction.NORTH_EAST_INDEX:
        if (c == Direction.WEST)
          painter.fill(upperLeftWing);
        else if (c == Direction.SOUTH)
          painter.fill(lowerLeftWing);
        else
          flag = false;

        break;
    }

    // True when a wing was filled and false when nothing was painted; an index outside the eight
    // cases leaves flag true with nothing filled.
    return flag;
  }
}
