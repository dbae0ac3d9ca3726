/*
 * Renders the three-lamp head for a SignalKind, using the same left, centre and right lamps and
 * three housing parts as the division-aspect drawer. drawBody hands the flag to the superclass and
 * then adds the three parts; drawKind maps each kind to one color per lamp. Besides red, green and
 * yellow, this mapping also uses WHITE_LIGHT, for APP_RES and RES.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalKind;

public final class TrackAspectDrawer extends TypedSignalPainter {
  @Override
  public void drawBody(Canvas canvas, boolean hasTypeAspect) {
    // hasTypeAspect only reaches the superclass; the three parts are drawn regardless of its
    // value.
    super.drawBody(canvas, hasTypeAspect);
    drawFirstPart(canvas);
    drawSecondPart(canvas);
    drawThirdPart(canvas);
  }

  @Override
  public void drawKind(Canvas canvas, SignalKind kind) {
    // Every listed kind paints each of the three lamps once. There is no default, so a kind
    // without a case draws nothing, and a null kind throws NullPointerException. Example: APP_LIM
    // gives yellow left, green centre, red right.
    switch (kind) {
      case STP:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case CLR:
        canvas.setColor(GREEN_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case APP:
      case ADV_APP:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      // APP_RES differs from APP only in its white centre lamp.
      case APP_RES:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(WHITE_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case APP_LIM:
      case APP_ADV:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case APP_DIV:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      // Both outer lamps share one RED_LIGHT call before the centre switches to green; DIV_CLR_LIM
      // renders exactly like DIV_CLR.
      case DIV_CLR:
      case DIV_CLR_LIM:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        break;
      case DIV_APP:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        break;
      case DIV_APP_DIV:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case DIV_ADV_APP:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawRightLamp(canvas);
        break;
      // RES is red on the left and centre, then white on the right.
      case RES:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(WHITE_LIGHT);
        drawRightLamp(canvas);
        break;
      // OFF, _OFF and __OFF each paint exactly one lamp BASE_COLOR, the left, centre and right
      // respectively, and the other two red.
      case OFF:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case _OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        break;
      case __OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      case APP_OFF:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case ALL:
        canvas.setColor(GREEN_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      // NONE is the last case, so the missing break has no effect; all three lamps come out
      // BASE_COLOR.
      case NONE:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
    }
  }
}
