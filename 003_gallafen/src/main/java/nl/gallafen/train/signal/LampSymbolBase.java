/*
 * Shared geometry for lamp symbols: static helpers place circles on a three-by-three grid centred
 * on the origin, draw the surrounding outline, and report the overall size from the same
 * constants. Cell centres sit at 0 or ±MEDIUM_OFFSET_A on each axis, and every cell gets the same
 * SMALL_OFFSET_A size argument. The lengths are multiples of 0.735: 1.47 is 2×, 2.205 is 3×, 2.94
 * is 4×, 3.675 is 5×, 6.615 is 9× and 13.23 is 18×, which keeps cells, frame and reported size in
 * fixed proportion.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;

public abstract class LampSymbolBase extends SymbolBase {
  protected static final double SMALL_OFFSET_A = 1.4700000000000002d;

  /**
   * Cell helpers set no color and draw with the color the caller set last; helpers named bottom
   * use negative y and those named top use positive y.
   */
  protected static final void drawBottomLeftCell(Canvas canvas) {
    canvas.drawCircle(-MEDIUM_OFFSET_A, -MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final void drawBottomCenterCell(Canvas canvas) {
    canvas.drawCircle(0, -MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final void drawBottomRightCell(Canvas canvas) {
    canvas.drawCircle(MEDIUM_OFFSET_A, -MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final void drawMiddleLeftCell(Canvas canvas) {
    canvas.drawCircle(-MEDIUM_OFFSET_A, 0, SMALL_OFFSET_A);
  }

  protected static final void drawCenterCell(Canvas canvas) {
    canvas.drawCircle(0, 0, SMALL_OFFSET_A);
  }

  protected static final void drawMiddleRightCell(Canvas canvas) {
    canvas.drawCircle(MEDIUM_OFFSET_A, 0, SMALL_OFFSET_A);
  }

  protected static final void drawTopLeftCell(Canvas canvas) {
    canvas.drawCircle(-MEDIUM_OFFSET_A, MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final void drawTopCenterCell(Canvas canvas) {
    canvas.drawCircle(0, MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final void drawTopRightCell(Canvas canvas) {
    canvas.drawCircle(MEDIUM_OFFSET_A, MEDIUM_OFFSET_A, SMALL_OFFSET_A);
  }

  protected static final double SMALL_OFFSET_B = 1.4700000000000002d;

  protected static final double LARGE_OFFSET = 4.2d;

  protected static final void drawCellFrame(Canvas canvas) {
    canvas.setColor(LIGHT_COLOR);
    // The start coordinates are -LARGE_OFFSET_A (-6.615) on both axes and the extents FULL_SIZE_A
    // and FULL_SIZE_B are exactly twice that offset, so -6.615 + 13.23 = 6.615 and the outline
    // spans the origin evenly, like the cell grid.
    canvas.drawArc(-LARGE_OFFSET_A, -LARGE_OFFSET_A, FULL_SIZE_A, FULL_SIZE_B, LARGE_OFFSET);
  }

  protected static final double MEDIUM_OFFSET_A = 3.6750000000000007d;

  protected static final double MEDIUM_OFFSET_B = 3.6750000000000007d;

  protected static final double TINY_OFFSET = 2.9400000000000004d;

  // horizontal bar along the top edge of the frame
  protected static final void drawTopDivider(Canvas canvas) {
    // Both y arguments are LARGE_OFFSET_A (6.615), the frame's edge offset, and x runs
    // symmetrically from -2.205 to 2.205.
    canvas.drawRect(-SMALLEST_OFFSET, LARGE_OFFSET_A, SMALLEST_OFFSET, LARGE_OFFSET_A);
  }

  protected static final double LARGE_OFFSET_A = 6.615000000000001d;

  protected static final double LARGE_OFFSET_B = LARGE_OFFSET_A;

  protected static final double SMALLEST_OFFSET = 2.205d;

  protected static final double FULL_SIZE_A = 13.230000000000002d;

  protected static final double FULL_SIZE_B = 13.230000000000002d;

  /**
   * Width and height both come from the frame size, 13.23; getWidth is final, while subclasses may
   * still override getHeight.
   */
  @Override
  public final double getWidth() {
    return FULL_SIZE_A;
  }

  @Override
  public double getHeight() {
    return FULL_SIZE_B;
  }

}
