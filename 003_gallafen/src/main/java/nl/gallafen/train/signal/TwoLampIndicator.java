/*
 * Paints a two-lamp indicator with a display for a LampAspect: drawBody draws the lower and upper
 * segments, and drawLampAspect colors the left and right lamps and draws the display. The display
 * shows getDisplayValue() only for FBXA and ALL; every other aspect passes SignalAspect.OFF.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.model.LampAspect;

public final class TwoLampIndicator extends LampBase {
  @Override
  public void drawBody(Canvas canvas, boolean suppressDisplay) {
    drawLowerSegment(canvas);
    drawUpperSegment(canvas);
  }

  @Override
  public void drawLampAspect(Canvas canvas, LampAspect aspect) {
    // Each case draws both lamps and the display once; in FBXA and ALL the display is drawn while
    // WARNING_COLOR is still the current color. A null aspect throws NullPointerException.
    switch (aspect) {
      case WARN:
        canvas.setColor(WARNING_COLOR);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        drawDisplay(canvas, SignalAspect.OFF);
        break;
      case FB1A:
        canvas.setColor(ON_COLOR);
        drawRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        drawDisplay(canvas, SignalAspect.OFF);
        break;
      case FBXA:
        canvas.setColor(WARNING_COLOR);
        drawLeftLamp(canvas);
        drawDisplay(canvas, getDisplayValue());
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      case ALL:
        canvas.setColor(WARNING_COLOR);
        drawLeftLamp(canvas);
        drawDisplay(canvas, getDisplayValue());
        canvas.setColor(ON_COLOR);
        drawRightLamp(canvas);
        break;
      default:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        drawDisplay(canvas, SignalAspect.OFF);
    }
  }
}
