/*
 * Paints a compact two-lamp signal, 8.4 by 14.7 units, for SignalSystemA aspects. drawBody
 * outlines the housing, and drawAspect paints both lamps in every case, the lit ones in their
 * colour and the others in BASE_COLOR.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalSystemA;

public final class ShortSignalPainter extends SignalDrawable {
  private static final double signalWidth = 8.4;
  private static final double signalHeight = 14.7;
  private static final double halfWidth = signalWidth / 2;
  private static final double halfHeight = signalHeight / 2;
  /**
   * The lamps are mirrored about y 0: upper at −3.15, lower at +3.15, radius 1.89, so together
   * they span y −5.04 to 5.04 inside the ±7.35 body.
   */
  private static final double lampOffset = 3.150000125169754;
  
  private static final void drawUpperLamp(Canvas canvas) {
    canvas.drawCircle(0, -lampOffset, 1.89);
  }
  
  private static final void drawLowerLamp(Canvas canvas) {
    canvas.drawCircle(0, lampOffset, 1.89);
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

    // outline of the signal
    canvas.beginFrame();
    canvas.lineTo(-halfWidth, -halfHeight);
    canvas.translate(halfWidth, -halfHeight);
    canvas.translate(halfWidth, halfHeight);
    canvas.translate(0, halfHeight);
    // The outline ends at y 3.15, level with the centre of the lower lamp.
    canvas.drawLine(-halfWidth, halfHeight, -halfWidth, 3.1499999999999995);

    canvas.endFrame();
    
    canvas.dispose();
    canvas.flush();
  }

  @Override
  public void drawAspect(Canvas canvas, SignalSystemA aspect) {
    // S217 lights the upper lamp green, S219 the lower lamp yellow and ALL both. There is no S218
    // case here, so S218 falls to default like any other aspect and both lamps are drawn dark.
    switch (aspect) {
      case S217:
        canvas.setColor(greenLamp);
        drawUpperLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawLowerLamp(canvas);
        break;
      case S219:
        canvas.setColor(yellowLamp);
        drawLowerLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperLamp(canvas);
        break;
      case ALL:
        canvas.setColor(yellowLamp);
        drawLowerLamp(canvas);
        canvas.setColor(greenLamp);
        drawUpperLamp(canvas);
        break;
      default:
        canvas.setColor(BASE_COLOR);
        drawLowerLamp(canvas);
        drawUpperLamp(canvas);
        break;
    }
  }
  
}
