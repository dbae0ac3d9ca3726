/*
 * Paints a four-lamp signal for a MainAspect. The lamps sit in two columns at x ±2.1 with
 * staggered heights: the left ones at y −5.04 and 1.68, the right ones at y −1.68 and 5.04, so no
 * two share a row. draw is the entry point: it passes a MainAspect on to drawAspect and
 * substitutes ALL for any other DrawState. drawAspect paints each of the four lamps exactly once
 * per case, switching colour before each group.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.MainAspect;

/** Signal with four lamps in two columns. */
public final class SignalAspectPainter extends SymbolDrawing {
  
  /**
   * drawAspect uses these lamp colours; whiteLamp is used only for the top-left lamp in SIGHT and
   * SHUNT.
   */
  public static final Color2 redLamp = Color2.RED_DIM;
  public static final Color2 greenLamp = Color2.ofRgb(0, 160, 64);
  public static final Color2 yellowLamp = Color2.ofRgb(255, 208, 16);
  public static final Color2 whiteLamp = Color2.WHITE;
  
  private static final double signalWidth = 10.5;
  private static final double signalHeight = 16.8;
  private static final double halfWidth = signalWidth / 2;
  private static final double halfHeight = signalHeight / 2;
  private static final double lampRadius = 4.2;
  /**
   * 16.8 / 8 gives 2.1, the distance of each lamp column from the centre; lampRadius / 2 gives the
   * same 2.1 as the lamp radius.
   */
  private static final double lampOffset = signalHeight / 8;
  private static final double mastTop = 5.04;
  private static final double mastBottom = -5.04;
  private static final double lampSpacing = 1.6800000000000002;
  private static final double mastSpread = 5.04;

  @Override
  public double getWidth() {
    return signalWidth;
  }

  @Override
  public double getHeight() {
    return signalHeight;
  }

  @Override
  public void drawBody(Canvas canvas, boolean showBackground) {
    canvas.setColor(LIGHT_COLOR);
    // The housing is drawn with drawArc over the 10.5 by 16.8 box centred on the origin, with
    // lampRadius (4.2) as the last argument.
    canvas.drawArc(-halfWidth, -halfHeight, signalWidth, signalHeight, lampRadius);
	if (showBackground) {
		// The background is a rect call at y = halfHeight (8.4) from x −5.25 to 5.25, the bottom
		// edge of the body.
		canvas.drawRect(-halfWidth, halfHeight, halfWidth, halfHeight);
	}
    
  }


  @Override
  public final void draw(Canvas canvas, DrawState aspect) {
    // Any DrawState that is not a MainAspect shows all lamps lit, and so does null, because
    // instanceof is false for null.
    if (aspect instanceof MainAspect) {
      drawAspect(canvas, (MainAspect) aspect);
    } else {
      drawAspect(canvas, MainAspect.ALL);
    }
  }

  /**
   * The top-left lamp takes y = mastBottom (−5.04) and the bottom-right lamp y = mastTop (5.04);
   * the inner two use ±lampSpacing (1.68).
   */
  private static final void drawTopLeftLamp(Canvas canvas) {
    canvas.drawCircle(-lampOffset, mastBottom, lampRadius / 2);
  }

  private static final void drawUpperRightLamp(Canvas canvas) {
    canvas.drawCircle(lampOffset, -lampSpacing, lampRadius / 2);
  }

  private static final void drawLowerLeftLamp(Canvas canvas) {
    canvas.drawCircle(-lampOffset, lampSpacing, lampRadius / 2);
  }

  private static final void drawBottomRightLamp(Canvas canvas) {
    canvas.drawCircle(lampOffset, mastTop, lampRadius / 2);
  }

  /**
   * Each branch paints every lamp once. The order inside a branch matters only for which colour is
   * current, so a newly lit lamp must come before its branch's setColor(BASE_COLOR) call.
   */
  private static void drawAspect(Canvas canvas, MainAspect aspect) {
    switch (aspect) {
      // EXPECT_GO lights the upper-right lamp yellow and the bottom-right lamp red.
      case EXPECT_GO:
        canvas.setColor(yellowLamp);
        drawUpperRightLamp(canvas);
        canvas.setColor(redLamp);
        drawBottomRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawLowerLeftLamp(canvas);
        drawTopLeftLamp(canvas);
        break;
      case STOP:
        canvas.setColor(redLamp);
        drawBottomRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawTopLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        break;
      case GO:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
      case ALL:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(yellowLamp);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        canvas.setColor(redLamp);
        drawBottomRightLamp(canvas);
        break;
      // Each of the paired labels here and below paints the same picture for both aspects of the
      // pair.
      case EXPECT_STOP:
      case PRE_EXPECT_STOP:
        canvas.setColor(yellowLamp);
        drawUpperRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawTopLeftLamp(canvas);
        drawLowerLeftLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
      case EXPECT_RESTRICTED:
      case PRE_EXPECT_RESTRICTED:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawLowerLeftLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
      case RESTRICTED_EXPECT_RESTRICTED:
      case RESTRICTED_PRE_EXPECT_RESTRICTED:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        canvas.setColor(yellowLamp);
        drawLowerLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomRightLamp(canvas);
        break;
      case RESTRICTED_PRE_EXPECT_STOP:
      case RESTRICTED_EXPECT_STOP:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(yellowLamp);
        drawLowerLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomRightLamp(canvas);
        break;
      case RESTRICTED:
        canvas.setColor(greenLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(yellowLamp);
        drawLowerLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperRightLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
      case RESTRICTED_PRE:
        canvas.setColor(yellowLamp);
        drawLowerLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawTopLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
      // default sits before SIGHT and SHUNT, but Java matches case labels in any order, so those
      // two still reach their own branches. Only aspects without a label show all four lamps dark.
      default:
        canvas.setColor(BASE_COLOR);
        drawTopLeftLamp(canvas);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
	  case SIGHT:
        canvas.setColor(whiteLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        drawBottomRightLamp(canvas);
        break;
	  // SHUNT lights the top-left lamp white and the bottom-right lamp red, the same red lamp that
	  // STOP uses.
	  case SHUNT:
        canvas.setColor(whiteLamp);
        drawTopLeftLamp(canvas);
        canvas.setColor(redLamp);
        drawBottomRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawUpperRightLamp(canvas);
        drawLowerLeftLamp(canvas);
        break;
    }
  }
  
}
