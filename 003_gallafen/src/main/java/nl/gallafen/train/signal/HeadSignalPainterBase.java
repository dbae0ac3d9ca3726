/*
 * Holds the shared geometry and blade painting for head-style signals, an 8.4 by 18.9 symbol.
 * Subclasses choose which blades to show by calling the protected drawHead methods, and each of
 * them ends in drawBlade. drawHeadUpper paints at the fixed blade position directly. The other
 * three call moveTo and setAlpha, paint a blade at (0, 0), then call moveTo and setAlpha again
 * with the negated values.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;

public abstract class HeadSignalPainterBase extends ScaledShapeBase {

  /**
   * This width is also used in drawBlade to shift the blade start leftward and to size the
   * optional background bar in drawBody.
   */
  private static final float lineWidth = 3;
  private static final Color2 bladeColor = Color2.ofRed(160);
  private static final Stroke bladeStroke = Stroke.ofWidth(lineWidth);

  private static final double signalWidth = 8.4;
  private static final double signalHeight = 18.900000000000002;
  private static final double halfWidth = signalWidth / 2;
  private static final double topOffset = -5.670000000000001;
  private static final double halfHeight = signalHeight / 2;
  private static final double bladeLength = 5.88;
  private static final double bladeSpacing = 1.6800000000000002;
  private static final double bladeX = -2.2;
  private static final double bladeY = -3.670000000000001;
  private static final double bladeLowY = 5.569999999999999;

  @Override
  public final double getWidth() {
    return signalWidth;
  }

  @Override
  public final double getHeight() {
    return signalHeight;
  }

  @Override
  public final void drawBody(Canvas canvas, boolean showBackground) {
    canvas.setColor(LIGHT_COLOR);
    canvas.setStroke(BASE_SCALE);
    canvas.drawRect(bladeX, topOffset, bladeX, halfHeight);
    canvas.setStroke(Stroke.SOLID);
    // With a background, a bar is drawn at y = halfHeight (9.45) from bladeX − 3 to bladeX + 3,
    // which is x −5.2 to 0.8.
    if (showBackground) {
		canvas.setStroke(Stroke.SOLID);
		canvas.drawRect(bladeX - lineWidth, halfHeight, bladeX + lineWidth, halfHeight);
    }
  }

  /**
   * A blade is two stacked rects that both end at startX + 5.88: a red one in bladeStroke from
   * startX − 2 and a white solid one from startX − 1. A circle of radius 1.68 (0.2 × signalWidth)
   * sits at the tip, drawn white and then filled red. For drawHeadUpper, startX −2.2 puts the tip
   * at x 3.68.
   */
  private static void drawBlade(Canvas canvas, double startX, double startY) {
    double endX = startX + bladeLength;

    canvas.setStroke(bladeStroke);
    canvas.setColor(bladeColor);
    canvas.drawRect(startX + 1 - lineWidth, startY, endX, startY);

    canvas.setColor(Color2.WHITE);
    canvas.setStroke(Stroke.SOLID);
    canvas.drawRect(startX + 2 - lineWidth, startY, endX, startY);

    canvas.setColor(Color2.WHITE);
    canvas.drawCircle(endX, startY, 0.2 * signalWidth);
    canvas.setColor(bladeColor);
    canvas.fillCircle(endX, startY, 0.2 * signalWidth);
  }

  protected static final void drawHeadUpper(Canvas canvas) {
    drawBlade(canvas, bladeX, bladeY);
  }

  protected static final void drawHeadCentre(Canvas canvas) {
    canvas.moveTo(bladeX, bladeY);
    canvas.setAlpha(-0.125);
    drawBlade(canvas, 0, 0);
    canvas.setAlpha(0.125);
    canvas.moveTo(-bladeX, -bladeY);
  }

  /**
   * drawHeadLower and drawHeadNarrow use the same offset (bladeLowY 5.57) and differ only in the
   * alpha step, 0.125 against 0.25.
   */
  protected static final void drawHeadLower(Canvas canvas) {
    canvas.moveTo(bladeX, bladeLowY);
    canvas.setAlpha(-0.125);
    drawBlade(canvas, 0, 0);
    canvas.setAlpha(0.125);
    canvas.moveTo(-bladeX, -bladeLowY);
  }

  protected static final void drawHeadNarrow(Canvas canvas) {
    canvas.moveTo(bladeX, bladeLowY);
    canvas.setAlpha(-0.25);
    drawBlade(canvas, 0, 0);
    canvas.setAlpha(0.25);
    canvas.moveTo(-bladeX, -bladeLowY);
  }

}
