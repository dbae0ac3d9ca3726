package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.SignalAspect;

/**
 * Shared geometry for lamp indicators with a square body, two lamps and a display; every subclass
 * reports 10.5 by 21.0.
 */
public abstract class LampBase extends SymbolBase {
  protected static final double bodyHalfWidth = 5.25;
  protected static final double frameHalfSize = 4.7250000000000005;
  protected static final double lampRadius = 1.4700000000000002;
  protected static final double lampY = 1.1760000000000002;
  protected static final double lampX = 1.9110000000000003;
  protected static final double frameSize = 9.450000000000001;
  protected static final double bodyHeight = 10.5;
  protected static final double bodyWidth = 10.5;
  protected static final double totalHeight = 21.0;
  protected static final Color2 frameColor = Color2.WHITE;
  protected static final Stroke frameStroke = Stroke.ofWidth(0.4);
  private static final SizedSymbol display = new AspectGrid(0.0, 6.3, 0.525);

  @Override
  public final double getWidth() {
    return bodyWidth;
  }

  @Override
  public final double getHeight() {
    return totalHeight;
  }

  /**
   * The value the display shows, taken from the second aspect of the state.
   */
  protected final SignalAspect getDisplayValue() {
    return getSecondAspect();
  }

  /**
   * The two lamps share the radius 1.47 and sit 1.911 left and right of centre at y = 1.176.
   */
  protected static final void drawLeftLamp(Canvas canvas) {
    canvas.fillCircle(-lampX, lampY, lampRadius);
  }

  protected static final void drawRightLamp(Canvas canvas) {
    canvas.fillCircle(lampX, lampY, lampRadius);
  }

  protected static final void drawDisplay(Canvas canvas, SignalAspect value) {
    display.draw(canvas, value);
  }

  /**
   * Fills the body, 10.5 wide from y = -10.5 to 10.5, then leaves the origin shifted up by 5.25;
   * the lamps and the display are drawn relative to that shifted origin.
   */
  protected static final void drawLowerSegment(Canvas canvas) {
    canvas.setColor(LIGHT_COLOR);
    canvas.fillRect(-bodyHalfWidth, -bodyHeight, bodyWidth, totalHeight);
    canvas.translate(0.0, -bodyHalfWidth);
  }

  /**
   * Outlines a square of side 9.45 centred on the shifted origin.
   */
  protected static final void drawUpperSegment(Canvas canvas) {
    canvas.setColor(frameColor);
    canvas.setStroke(frameStroke);
    canvas.drawRect(-frameHalfSize, -frameHalfSize, frameSize, frameSize);
    // The stroke is reset so later drawing does not inherit the thin stroke.
    canvas.setStroke(Stroke.SOLID);
  }
}
