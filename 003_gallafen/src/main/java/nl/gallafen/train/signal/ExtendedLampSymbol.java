/*
 * Paints a lamp symbol that uses five of the inherited grid cells: bottom-left, bottom-right,
 * middle-right, top-left and top-right. drawBody lays down the outline and an optional top bar,
 * and drawLampAspect fills the five cells with colors chosen by the aspect. The canvas keeps the
 * last color set, so each cell helper draws in whatever color was set before it.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.LampAspect;

public final class ExtendedLampSymbol extends LampSymbolBase {

  @Override
  public void drawBody(Canvas canvas, boolean withDivider) {
    // drawCellFrame switches the canvas to LIGHT_COLOR and leaves it there, so the divider below
    // is drawn in that color too.
    drawCellFrame(canvas);
    if (withDivider) {
      drawTopDivider(canvas);
    }
  }

  @Override
  public void drawLampAspect(Canvas canvas, LampAspect aspect) {
    // Every branch, default included, paints all five cells exactly once; only the color each cell
    // gets differs. Example: FB3A gives bottom-left WARNING_COLOR, middle-right and top-left
    // ON_COLOR, and bottom-right and top-right BASE_COLOR. A null aspect throws
    // NullPointerException at the switch.
    switch (aspect) {
      case WARN:
        canvas.setColor(WARNING_COLOR);
        drawBottomLeftCell(canvas);
        drawBottomRightCell(canvas);
        canvas.setColor(BASE_COLOR);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        drawTopRightCell(canvas);
        break;
      case FB1A:
        canvas.setColor(ON_COLOR);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomLeftCell(canvas);
        drawBottomRightCell(canvas);
        drawTopRightCell(canvas);
        break;
      case FB2A:
        canvas.setColor(WARNING_COLOR);
        drawBottomLeftCell(canvas);
        canvas.setColor(ON_COLOR);
        drawMiddleRightCell(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomRightCell(canvas);
        drawTopLeftCell(canvas);
        drawTopRightCell(canvas);
        break;
      case FB3A:
        canvas.setColor(WARNING_COLOR);
        drawBottomLeftCell(canvas);
        canvas.setColor(ON_COLOR);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomRightCell(canvas);
        drawTopRightCell(canvas);
        break;
      case FB5A:
        canvas.setColor(WARNING_COLOR);
        drawTopRightCell(canvas);
        canvas.setColor(ON_COLOR);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        canvas.setColor(BASE_COLOR);
        drawBottomLeftCell(canvas);
        drawBottomRightCell(canvas);
        break;
      case ALL:
        canvas.setColor(WARNING_COLOR);
        drawBottomLeftCell(canvas);
        drawBottomRightCell(canvas);
        drawTopRightCell(canvas);
        canvas.setColor(ON_COLOR);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        break;
      // Any other LampAspect value, FBXA included, shows all five cells in BASE_COLOR.
      default:
        canvas.setColor(BASE_COLOR);
        drawBottomLeftCell(canvas);
        drawBottomRightCell(canvas);
        drawMiddleRightCell(canvas);
        drawTopLeftCell(canvas);
        drawTopRightCell(canvas);
    }
  }
}
