/*
 * Draws a main signal with an eight-lamp head under a small white plate. drawBody places the plate
 * above the origin, then shifts down to draw the inherited lamp frames and an optional highlight.
 * drawAspect maps each aspect to lamp colors. In every branch each of lamps 1 to 8 is drawn
 * exactly once: lit lamps after setting red, green or orange, and the rest after COLOR_OFF. The
 * color a lamp gets is the last setColor above its call.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

public final class MainSignalDrawer extends MultiLampDrawer {
    private static final double lampRadius = 1.7640000000000002;
    private static final double lampSpacing = 2.499;
    private static final double lampInset = 0.35280000000000006;
    private static final double frameDepth = 0.7350000000000001;
    private static final double frameWidth = 3.5280000000000005;
    private static final double frameHeight = 4.998;

    @Override
    public double getHeight() {
        return 18.228;
    }

    @Override
    public void drawBody(Canvas context, boolean brightened) {
        // Moves the origin 6.615 up to the plate's center. Neither this shift nor the later one is
        // undone here.
        context.translate(0.0, -6.615000000000001);
        context.setColor(colorWhite);
        // A corner at (−1.764, −2.499) with size 3.528 × 4.998 centers the plate on the current
        // origin.
        context.fillRoundRect(-1.7640000000000002, -2.499, 3.5280000000000005, 4.998, 0.35280000000000006);
        context.setColor(COLOR_OFF);
        context.drawRoundRect(-1.7640000000000002, -2.499, 3.5280000000000005, 4.998, 0.35280000000000006);
        // The dot is filled in COLOR_OFF, the color still set from the outline.
        context.fillCircle(0.0, 0.0, 0.7350000000000001);
        // The net shift from the start is −6.615 + 9.114 = 2.499 downward, and the lamp frames are
        // drawn there.
        context.translate(0.0, 9.114);
        drawLampFrames(context);
        // The highlight is drawn last so it lies over the frames.
        if (brightened) {
            drawHighlight(context);
        }
    }

    @Override
    public void drawAspect(Canvas context, AspectType state) {
        // A null state would throw here. The inherited draw method sends ALL for any state that is
        // not an aspect, so it never passes null.
        switch (state) {
            case HALT:
                context.setColor(colorRed);
                drawLamp4(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            case FB1:
                context.setColor(colorGreen);
                drawLamp2(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            case FB2:
                context.setColor(colorGreen);
                drawLamp2(context);
                context.setColor(colorOrange);
                drawLamp7(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp8(context);
                break;
            // FB3 and FB5 fall through to the same pattern, with lamps 2 and 7 green.
            case FB3:
            case FB5:
                context.setColor(colorGreen);
                drawLamp2(context);
                drawLamp7(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp8(context);
                break;
            // Lights the same lamps as FB3, but both in orange.
            case FB6:
                context.setColor(colorOrange);
                drawLamp2(context);
                drawLamp7(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp8(context);
                break;
            case WARN:
                context.setColor(colorOrange);
                drawLamp1(context);
                drawLamp3(context);
                context.setColor(COLOR_OFF);
                drawLamp2(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            case FB1A:
                context.setColor(colorGreen);
                drawLamp5(context);
                drawLamp6(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            case FB2A:
                context.setColor(colorOrange);
                drawLamp1(context);
                context.setColor(colorGreen);
                drawLamp5(context);
                context.setColor(COLOR_OFF);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp6(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            case FB3A:
                context.setColor(colorOrange);
                drawLamp1(context);
                context.setColor(colorGreen);
                drawLamp5(context);
                drawLamp6(context);
                context.setColor(COLOR_OFF);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            // Unlike FB3A, the orange lamp here is lamp 8 rather than lamp 1.
            case FB5A:
                context.setColor(colorOrange);
                drawLamp8(context);
                context.setColor(colorGreen);
                drawLamp5(context);
                drawLamp6(context);
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp7(context);
                break;
            // Test pattern: lamp 4 red, lamps 2, 5 and 6 green, and lamps 1, 3, 7 and 8 orange, so
            // all eight are lit.
            case ALL:
                context.setColor(colorRed);
                drawLamp4(context);
                context.setColor(colorGreen);
                drawLamp2(context);
                drawLamp5(context);
                drawLamp6(context);
                context.setColor(colorOrange);
                drawLamp1(context);
                drawLamp3(context);
                drawLamp7(context);
                drawLamp8(context);
                break;
            // Aspects with no case here leave every lamp dark.
            default:
                context.setColor(COLOR_OFF);
                drawLamp1(context);
                drawLamp2(context);
                drawLamp3(context);
                drawLamp4(context);
                drawLamp5(context);
                drawLamp6(context);
                drawLamp7(context);
                drawLamp8(context);
        }
    }
}
