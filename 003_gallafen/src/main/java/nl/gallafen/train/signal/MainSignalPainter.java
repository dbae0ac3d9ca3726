/*
 * Paints a main signal of 8.4 by 21 units with two round lamps and a grid-shaped indicator, chosen
 * per SignalSystemA aspect. drawBody outlines the upper head and the lower section. Every case of
 * drawAspect paints both lamps once, the lit ones in their colour and the dark ones in BASE_COLOR.
 * It also draws the grid, either OFF or with getFirstAspect in white.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.SignalSystemA;

public final class MainSignalPainter extends SignalDrawable {

  private static final double signalWidth  = 8.4;
  private static final double signalHeight = 21.0;
  private static final double halfWidth  = signalWidth / 2;
  private static final double halfHeight = signalHeight / 2;
  /**
   * Lamp centres lie at y −6.72 (upper) and −2.52 (lower) with radius 1.68, so the lamps span y
   * −8.4 to −0.84 inside the upper rect.
   */
  private static final double lowerLampOffset = -2.5199999436736107;
  private static final double upperLampOffset = -6.719999943673611;
  private static final double lampRadius = 2.52;
  /**
   * One instance is shared by every painter; drawAspect sets the canvas colour before each
   * drawLamp call that uses it.
   */
  private static final SizedSymbol lampShape = new AspectGrid(0, lampRadius, 0.945);


  private static final void drawUpperLamp(Canvas canvas) {
    canvas.drawCircle(0, upperLampOffset, 1.68);
  }

  private static final void drawLowerLamp(Canvas canvas) {
    canvas.drawCircle(0, lowerLampOffset, 1.68);
  }

  private static final void drawLamp(Canvas canvas, SignalAspect which) {
    lampShape.draw(canvas, which);
  }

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
    // The upper body rect runs from y −10.5 (−halfHeight) down 11.445 units to y 0.945.
    canvas.strokeRect(-halfWidth, -halfHeight, signalWidth, 11.445);

    // outline of the lower part of the signal
    canvas.beginFrame();
    // The lower outline starts at y 1.575, just below the upper rect's bottom edge at 0.945.
    canvas.lineTo(-halfWidth, 1.575);
    canvas.translate(halfWidth, 1.575);
    canvas.translate(halfWidth, halfHeight);
    canvas.translate(0, halfHeight);
    canvas.drawLine(-halfWidth, halfHeight, -halfWidth, 6.3);
    canvas.endFrame();

    canvas.dispose();
    canvas.flush();
  }

  @Override
  public void drawAspect(Canvas canvas, SignalSystemA aspect) {
    switch (aspect) {
      case S217:
        canvas.setColor(greenLamp);
        drawUpperLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawLowerLamp(canvas);
        drawLamp(canvas, SignalAspect.OFF);
        break;
      case S219:
        canvas.setColor(yellowLamp);
        drawLowerLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperLamp(canvas);
        drawLamp(canvas, SignalAspect.OFF);
        break;
      // S218 lights the lower lamp yellow and the grid white with getFirstAspect, and leaves the
      // upper lamp dark.
      case S218:
        canvas.setColor(yellowLamp);
        drawLowerLamp(canvas);
        canvas.setColor(whiteLamp);
        drawLamp(canvas, getFirstAspect());
        canvas.setColor(BASE_COLOR);
        drawUpperLamp(canvas);
        break;
      case ALL:
        canvas.setColor(yellowLamp);
        drawLowerLamp(canvas);
        canvas.setColor(greenLamp);
        drawUpperLamp(canvas);
        canvas.setColor(whiteLamp);
        drawLamp(canvas, getFirstAspect());
        break;
      // Any other aspect shows both lamps dark and the grid OFF.
      default:
        canvas.setColor(BASE_COLOR);
        drawLowerLamp(canvas);
        drawUpperLamp(canvas);
        drawLamp(canvas, SignalAspect.OFF);
        break;
    }
  }
  
}
