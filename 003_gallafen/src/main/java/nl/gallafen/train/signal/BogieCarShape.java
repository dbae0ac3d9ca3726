/*
 * Draws a two-lamp panel symbol using the lamp and cab helpers of CarBodyShape. drawBody outlines
 * the front cab and can add a warrant mark, and drawLampsFor picks which of the two front lamps to
 * light for a HeadAspect.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadAspect;

/**
 * Signal symbol that shows the HL aspects with two lamps.
 */
public final class BogieCarShape extends CarBodyShape {
    /**
     * Dimensions
     */

    @Override
    public final double getHeight() {
        // Height is the panel width 16.8, while the inherited width is BODY_LENGTH 9.24, so the
        // symbol is taller than it is wide.
        return BODY_WIDTH;
    }

    @Override
    public final void drawBody(Canvas canvas, boolean warrant) {
        canvas.setColor(LIGHT_COLOR);
        drawFrontCab(canvas);
        if(warrant) {
            // Drawn in LIGHT_COLOR, the colour still set from the cab outline above.
            canvas.drawRect(-HALF_LENGTH, HALF_WIDTH, HALF_LENGTH, HALF_WIDTH);
        }
    }

    @Override
    public void drawLampsFor(Canvas canvas, HeadAspect head) {
        // The lit lamp is drawn first in its colour and the other lamp in BASE_COLOR. Any aspect
        // not listed falls to the default, which leaves both lamps in BASE_COLOR.
        switch(head) {
            case HL1:
            case HL4:
                canvas.setColor(GREEN);
                drawFrontRightLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawFrontLeftLamp(canvas);
                break;
            case HL7:
            case HL10:
                canvas.setColor(AMBER);
                drawFrontLeftLamp(canvas);
                canvas.setColor(BASE_COLOR);
                drawFrontRightLamp(canvas);
                break;
            case ALL:
                canvas.setColor(GREEN);
                drawFrontRightLamp(canvas);
                canvas.setColor(AMBER);
                drawFrontLeftLamp(canvas);
                break;
            default:
                canvas.setColor(BASE_COLOR);
                drawFrontRightLamp(canvas);
                drawFrontLeftLamp(canvas);
                break;
        }
    }
}
