/*
 * Draws a one-lens signal. drawBody adds the full-size lower lens outline to the inherited body,
 * and drawKind fills that lens at the smaller LENS_OFFSET radius in a colour chosen by SignalKind.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalKind;

/** Signal body with a post and a single lens. */
public final class TrainStopSignal extends TypedSignalPainter
{
    @Override
    public void drawBody(final Canvas canvas, final boolean debug)
    {
        super.drawBody(canvas, debug);

        drawLowerLens(canvas);
    }

    @Override
    public void drawKind(final Canvas canvas, final SignalKind kind)
    {
        // Every case draws the same lower short lens and differs only in colour. APP and ADV_APP
        // both give YELLOW_LIGHT, ALL shows RED_LIGHT, and unlisted kinds get BASE_COLOR. A null
        // kind throws NullPointerException at the switch.
        switch (kind)
        {
        case STP:
            canvas.setColor(RED_LIGHT);
            drawLowerShortLens(canvas);
            break;
        case APP:
            canvas.setColor(YELLOW_LIGHT);
            drawLowerShortLens(canvas);
            break;
        case CLR:
            canvas.setColor(GREEN_LIGHT);
            drawLowerShortLens(canvas);
            break;
        case RES:
            canvas.setColor(WHITE_LIGHT);
            drawLowerShortLens(canvas);
            break;
        case ADV_APP:
            canvas.setColor(YELLOW_LIGHT);
            drawLowerShortLens(canvas);
            break;
        case ALL:
            canvas.setColor(RED_LIGHT);
            drawLowerShortLens(canvas);
            break;

        default:
            canvas.setColor(BASE_COLOR);
            drawLowerShortLens(canvas);
            break;
        }
    }
}
