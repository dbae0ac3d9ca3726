/*
 * Paints a signal head with a top, a left and a right lamp plus a digit display onto a Canvas.
 * drawLamp lays down the housing and the upper disc. drawAspect then picks, for each AspectType,
 * which lamps take an aspect color and paints the rest in stateStack. The colors and drawing
 * helpers come from BaseSignalDrawer, so this class only decides which lamp gets which color and
 * what the display shows.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;
import nl.gallafen.train.model.SignalAspect;

/**
 * Signal head with a top, a left and a right lamp plus a digit display.
 */
public final class CombinedSignalHead extends BaseSignalDrawer {

    @Override
    public void drawLamp(final Canvas canvas, final boolean shrouded) {
        drawHousing(canvas);
        drawUpperDisc(canvas);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        // Every case draws all three lamps once. A lamp's color is whichever setColor call
        // precedes it, so moving a draw call across a setColor line changes that lamp's color. The
        // display is given OFF, a fixed L or V, or the aspect from getPrimaryAspect or
        // getSecondaryAspect.
        switch (aspect) {
            case HALT: /* fall trough */
            case HS:
                canvas.setColor(pendingInfo);
                drawTopLamp(canvas);
                canvas.setColor(stateStack);
                drawLeftLamp(canvas);
                drawRightLamp(canvas);
                drawDigits(canvas, SignalAspect.OFF);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawRightLamp(canvas);
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawLeftLamp(canvas);
                drawDigits(canvas, SignalAspect.OFF);
                break;

            case FBX:
                canvas.setColor(blockName);
                drawRightLamp(canvas);
                canvas.setColor(stationName);
                // The display is drawn while stationName is still the current color, before
                // stateStack is set for the dark lamps.
                drawDigits(canvas, getPrimaryAspect());
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawLeftLamp(canvas);
                break;

            case FBXA:
                canvas.setColor(stationName);
                drawLeftLamp(canvas);
                // FBXA shows the secondary aspect on the display, while FBX and ALL show the
                // primary one.
                drawDigits(canvas, getSecondaryAspect());
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawRightLamp(canvas);
                break;

            case FB6: /* fall trough */
            case GB:
                canvas.setColor(stationName);
                drawLeftLamp(canvas);
                drawDigits(canvas, SignalAspect.L);
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawRightLamp(canvas);
                break;

            case WARN: /* fall trough */
            case FB6_:
                canvas.setColor(stationName);
                drawLeftLamp(canvas);
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawRightLamp(canvas);
                break;

            case VORWARN:
                canvas.setColor(stationName);
                drawLeftLamp(canvas);
                drawDigits(canvas, SignalAspect.V);
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawRightLamp(canvas);
                break;

            // ALL gives each lamp its own color and never sets stateStack, so no lamp is left
            // dark.
            case ALL:
                canvas.setColor(pendingInfo);
                drawTopLamp(canvas);
                canvas.setColor(blockName);
                drawRightLamp(canvas);
                canvas.setColor(stationName);
                drawLeftLamp(canvas);
                drawDigits(canvas, getPrimaryAspect());
                break;

            // Any aspect without a case above ends here with every lamp in stateStack and the
            // display OFF.
            default:
                canvas.setColor(stateStack);
                drawTopLamp(canvas);
                drawLeftLamp(canvas);
                drawRightLamp(canvas);
                drawDigits(canvas, SignalAspect.OFF);
                break;
        }
    }
}
