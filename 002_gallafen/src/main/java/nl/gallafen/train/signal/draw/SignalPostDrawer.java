/*
 * Draws a signal post: the housing with its lamps, a head that shows a speed digit, and lamp
 * groups colored according to the head state. drawBody shifts the origin 4.0425 down, draws the
 * housing lamps, and sizes the housing from headDrawer's width and height. drawAspect repaints
 * every lamp group in every branch, lit groups first in their color and the rest in COLOR_OFF. The
 * head shows either the current speed aspect or OFF.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.SignalAspect;

public final class SignalPostDrawer extends SignalShapeBase {
    @Override
    public final double getHeight() {
        return 24.045;
    }

    @Override
    public void drawBody(Canvas context, boolean lampOn) {
        // This shift stays on the context for the two calls below.
        context.translate(0.0, 4.0425);
        drawHousingLamps(context);
        drawHousingAt(context, headDrawer.getWidth(), headDrawer.getHeight());
    }

    @Override
    public void drawAspect(Canvas context, HeadState shape) {
        // A null shape throws here, from the switch on the enum.
        switch (shape) {
            case HP0:
                context.setColor(RED);
                drawLowerCenterLamp(context);
                context.setColor(COLOR_OFF);
                drawCenterLamp(context);
                drawUpperLamps(context);
                drawUpperTripleLamps(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            case KS1:
                context.setColor(GREEN);
                drawCenterLamp(context);
                context.setColor(COLOR_OFF);
                drawLowerCenterLamp(context);
                drawUpperLamps(context);
                drawUpperTripleLamps(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            case KS1_ZS3:
                context.setColor(GREEN);
                drawCenterLamp(context);
                context.setColor(WHITE);
                // The speed digit comes from getSpeedAspect and is drawn while WHITE is the
                // current color.
                drawUpperHeadAspect(context, getSpeedAspect());
                context.setColor(COLOR_OFF);
                drawLowerCenterLamp(context);
                drawUpperLamps(context);
                drawUpperTripleLamps(context);
                break;
            case HP0_SH1:
                context.setColor(RED);
                drawLowerCenterLamp(context);
                context.setColor(WHITE);
                drawUpperLamps(context);
                context.setColor(COLOR_OFF);
                drawCenterLamp(context);
                drawUpperTripleLamps(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            case HP0_ZS1:
                context.setColor(RED);
                drawLowerCenterLamp(context);
                context.setColor(WHITE);
                // ZS1 and KE light a single upper lamp, so they call the left and center upper
                // lamps separately instead of the group helper.
                drawUpperCenterLamp(context);
                context.setColor(COLOR_OFF);
                drawCenterLamp(context);
                drawUpperTripleLamps(context);
                drawUpperLeftLamp(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            case HP0_ZS7:
                context.setColor(RED);
                drawLowerCenterLamp(context);
                context.setColor(YELLOW);
                drawUpperTripleLamps(context);
                context.setColor(COLOR_OFF);
                drawCenterLamp(context);
                drawUpperLamps(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            // Only the head shows; the other lamp groups are dark.
            case ZS3:
                context.setColor(WHITE);
                drawUpperHeadAspect(context, getSpeedAspect());
                context.setColor(COLOR_OFF);
                drawLowerCenterLamp(context);
                drawCenterLamp(context);
                drawUpperLamps(context);
                drawUpperTripleLamps(context);
                break;
            case KE:
                context.setColor(WHITE);
                drawUpperLeftLamp(context);
                context.setColor(COLOR_OFF);
                drawLowerCenterLamp(context);
                drawCenterLamp(context);
                drawUpperTripleLamps(context);
                drawUpperCenterLamp(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
                break;
            case ALL:
                context.setColor(RED);
                drawLowerCenterLamp(context);
                context.setColor(GREEN);
                drawCenterLamp(context);
                context.setColor(WHITE);
                drawUpperLamps(context);
                // The ALL test pattern shows the current speed digit; the yellow triple group
                // is lit in this pattern.
                drawUpperHeadAspect(context, getSpeedAspect());
                // YELLOW is set only after the head call, so the head is drawn while WHITE is
                // current. Moving this line above the head call would draw the head after YELLOW
                // instead.
                context.setColor(YELLOW);
                drawUpperTripleLamps(context);
                break;
            // Any state without a case draws every group dark and the head as OFF.
            default:
                context.setColor(COLOR_OFF);
                drawLowerCenterLamp(context);
                drawCenterLamp(context);
                drawUpperLamps(context);
                drawUpperTripleLamps(context);
                drawUpperHeadAspect(context, SignalAspect.OFF);
        }
    }
}
