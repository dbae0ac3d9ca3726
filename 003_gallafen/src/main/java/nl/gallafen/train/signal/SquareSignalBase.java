/*
 * Square dwarf-signal body of 13.44 by 13.44 that supplies the top and bottom lamp positions;
 * subclasses add further lamps and colour them in drawKind.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Stroke;

public abstract class SquareSignalBase extends SignalPainterBase {

  private static final double totalHeight = 13.44;
  /**
   * Half of 13.44, which is 6.72, used as the radius of the round body.
   */
  protected static final double lampSize = totalHeight * 0.5;
  protected static final double lampOffsetY = 4.368;
  protected static final double halfLampSpacing = 3.4944000000000006;
  protected static final double lampRadius = 1.6380000000000001;
  private static final double totalWidth = totalHeight;

  protected SquareSignalBase() {
    super();
  }

  protected SquareSignalBase(double width, double height) {
    super(width, height);
  }

  protected static final void drawTopLamp(Canvas canvas) {
    canvas.drawCircle(0, 0, smallRadius);
  }

  protected static final void drawBottomLamp(Canvas canvas) {
    canvas.drawCircle(0, lampOffsetY, smallRadius);
  }

  @Override
  public final double getWidth() {
    return totalWidth;
  }

  @Override
  public final double getHeight() {
    return totalHeight;
  }

  @Override
  public final void drawBody(Canvas canvas, boolean showBackground) {
    canvas.setColor(LIGHT_COLOR);
    canvas.drawCircle(0, 0, lampSize);
	if (showBackground) {
		// The background bar at y 6.72 spans x ±5.544.
		canvas.drawRect(-5.5440000000000005, lampSize, 5.5440000000000005, lampSize);
	}
    // The outline is drawn first in LIGHT_COLOR and then filled with offColor under thinStroke.
    // The stroke is reset to SOLID afterwards so later drawing does not keep the thin stroke.
    canvas.setStroke(thinStroke);
    canvas.setColor(offColor);
    canvas.fillCircle(0, 0, lampSize);
    canvas.setStroke(Stroke.SOLID);
  }

}
