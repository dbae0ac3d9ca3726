/*
 * Renders a three-lamp signal head for a DivisionAspect. drawBody draws the inherited body first
 * and then the three housing parts in a fixed order, and drawSignalAspect picks a color for the
 * left, centre and right lamp. Colors are applied by setting the canvas color and then drawing one
 * or more lamps, so a lamp takes the last color set before its draw call. Several aspects share
 * one case and therefore render identically.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DivisionAspect;

public final class SignalAspectDrawer extends AspectBase {

  @Override
  public void drawBody(Canvas canvas, boolean drawZs) {
    // drawZs is passed only to the superclass; the three parts here are drawn the same way
    // whatever its value.
    super.drawBody(canvas, drawZs);
    drawFirstPart(canvas);
    drawSecondPart(canvas);
    drawThirdPart(canvas);
  }

  @Override
  public void drawSignalAspect(Canvas canvas, DivisionAspect aspect) {
    // Each listed case paints all three lamps exactly once; a value with no case reaches the empty
    // default and draws nothing, and a null aspect throws NullPointerException at the switch.
    // Example: CLR_MED falls into the four-value group below and gives left yellow, centre green,
    // right red.
    switch (aspect) {
      // CLR shows green only on the left lamp; centre and right are painted red.
      case CLR:
        canvas.setColor(GREEN_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case CLR_LIM:
      case ADV_CLR_LIM:
      case CLR_MED:
      case ADV_CLR_MED:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      // STP and TL_SID paint all three lamps red with a single setColor call.
      case STP:
      case TL_SID:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case ADV_CLR_STP:
      case CLR_STP:
      case CLR_RES:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      // RES produces the same colors as the DIV group further down: red, red, then a yellow right
      // lamp.
      case RES:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawRightLamp(canvas);
        break;
      case CLR_DIV:
      case CLR_SLW:
      case ADV_CLR_DIV:
      case ADV_CLR_SLW:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case DIV:
      case DIV_STP:
      case SLW_STP:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawRightLamp(canvas);
        break;
      // Lamps are drawn out of left-centre-right order so one RED_LIGHT call covers both outer
      // lamps before switching to green for the centre.
      case LIM_CLR:
      case MED_CLR:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        break;
      case LIM_STP:
      case MED_STP:
      case LIM_RES:
      case MED_RES:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        break;
      case LIM_MED:
      case MED_LIM:
      case MED_MED:
      case LIM_LIM:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case DIV_LIM:
      case SLW_LIM:
      case LIM_DIV:
      case LIM_SLW:
      case MED_DIV:
      case MED_SLW:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawRightLamp(canvas);
        break;
      case DIV_DIV:
      case SLW_SLW:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case DIV_MED:
      case SLW_MED:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawRightLamp(canvas);
        break;
      case DIV_CLR:
      case SLW_CLR:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawRightLamp(canvas);
        break;
      // From here the cases mix BASE_COLOR into the pattern: for _OFF it is the centre lamp, for
      // _OFF_OFF the centre and right, for OFF the left, for OFF_OFF the left and centre.
      case _OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawRightLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        break;
      case _OFF_OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case OFF:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
        break;
      case OFF_OFF:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case OFF_MED:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case OFF_TO:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case __OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      case _MED_OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      case _OFF_MED:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        canvas.setColor(GREEN_LIGHT);
        drawRightLamp(canvas);
        break;
      case TO_OFF:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      case _TO_OFF:
        canvas.setColor(RED_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      case TO__OFF:
        canvas.setColor(YELLOW_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(BASE_COLOR);
        drawRightLamp(canvas);
        break;
      // ALL shows one of each color: green left, yellow centre, red right.
      case ALL:
        canvas.setColor(GREEN_LIGHT);
        drawLeftLamp(canvas);
        canvas.setColor(YELLOW_LIGHT);
        drawCenterLamp(canvas);
        canvas.setColor(RED_LIGHT);
        drawRightLamp(canvas);
        break;
      // NONE has no break and falls through into the default, which adds no further drawing, so
      // all three lamps end up BASE_COLOR.
      case NONE:
        canvas.setColor(BASE_COLOR);
        drawLeftLamp(canvas);
        drawCenterLamp(canvas);
        drawRightLamp(canvas);
      default:
    }
  }
}
