/*
 * Paints the lamps of a four-lamp dwarf signal on the square body drawn by its base class, with
 * one colour set per DwarfAspect. The base class supplies the top and bottom lamps and this class
 * adds the left and right ones. Each case of drawKind paints all four lamps: the lit ones in their
 * colour first, then the rest in BASE_COLOR.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DwarfAspect;

public final class DwarfSignalPainter extends SquareSignalBase {

  /**
   * The left and right lamps sit at x = ∓halfLampSpacing (3.4944) and y = lampRadius (1.638),
   * between the top lamp at y 0 and the bottom lamp at y 4.368.
   */
  private final static void drawLeftLamp(Canvas canvas) {
    canvas.drawCircle(-halfLampSpacing, lampRadius, smallRadius);
  }
  
  private final static void drawRightLamp(Canvas canvas) {
    canvas.drawCircle(halfLampSpacing, lampRadius, smallRadius);
  }

  @Override
  public void drawKind(Canvas canvas, DwarfAspect aspect) {
    // A and AC look the same, as do VL and VLC; D lights the right lamp red and the left lamp
    // yellow.
    switch (aspect) {
      case A:
      case AC:
        canvas.setColor(yellowColor);
        drawBottomLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawTopLamp(canvas);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        break;
      case VL:
      case VLC:
        canvas.setColor(greenColor);
        drawTopLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomLamp(canvas);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        break;
      case D:
        canvas.setColor(redColor);
        drawRightLamp(canvas);
        canvas.setColor(yellowColor);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawTopLamp(canvas);
        drawBottomLamp(canvas);
        break;
      case ALL:
        canvas.setColor(redColor);
        drawRightLamp(canvas);

        canvas.setColor(greenColor);
        drawTopLamp(canvas);

        canvas.setColor(yellowColor);
        drawBottomLamp(canvas);
        drawLeftLamp(canvas);
        break;
      default:
        // all lamps are dark
        canvas.setColor(BASE_COLOR);
        drawTopLamp(canvas);
        drawBottomLamp(canvas);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        break;
    }
  }
}
