/*
 * Draws a three-lamp vertical signal head and the LightAspect shown on it. drawHead fills a
 * rounded body centred on the origin. Each case of drawLightAspect paints all three lamps: lit
 * lamps in white, orange or green and the rest in lampOff. A redraw therefore replaces every lamp.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.LightAspect;
import nl.gallafen.train.model.Aspect2;

/**
 * Draws a signal with three lamps stacked vertically.
 */
public final class LightSignalDrawer extends SignalElement {
    public static final Color2 white = Color2.WHITE;
    public static final Color2 green = Color2.ofRgb(0x00, 0xa0, 0x40);
    public static final Color2 orange = Color2.ofRgb(0xfe, 0x9d, 0x00);

    /**
     * The body is 7.56 wide and 16.8 tall, and halfWidth and halfHeight hold half of each. The
     * body spans x from -3.78 to 3.78 and y from -8.4 to 8.4.
     */
    private static final double width = 7.56;
    private static final double height = 16.8;
    private static final double halfWidth = 3.78;
    private static final double halfHeight = 8.4;
    private static final double lampOffsetX = 3.78;
    /**
     * Lamps of radius 2.1 sit on x = 0 at y -5.04, 0 and 5.04. The outer lamps reach 7.14 from the
     * centre, which stays inside the 8.4 half-height.
     */
    private static final double lampRadius = 2.1;
    private static final double lampOffsetY = 5.04;
    private static final double lampOffsetYNeg = -5.04;
    private static final double centerY = 0.0;
    private static final double lampOffsetYBottom = 5.04;

    @Override
    public double getWidth() {
        return width;
    }

    @Override
    public double getHeight() {
        return height;
    }

    @Override
    public void drawHead(nl.gallafen.graphics.Canvas g, boolean withMidBar) {
        g.setColor(headColor);
        // halfWidth, 3.78, is passed as the corner argument of the rounded rectangle.
        g.fillRoundRect(-halfWidth, -halfHeight, width, height, halfWidth);
        if (withMidBar) {
            // The bar runs from x -3.78 to 3.78 at y 8.4, along the lower edge of the body.
            g.line(-lampOffsetX, halfHeight, lampOffsetX, halfHeight);
        }
    }

    @Override
    public void drawAspectAny(nl.gallafen.graphics.Canvas g, Aspect2 aspect) {
        // Anything that is not a LightAspect, null included, is drawn as LightAspect.ALL.
        if (aspect instanceof LightAspect) {
            drawLightAspect(g, (LightAspect) aspect);
        } else {
            drawLightAspect(g, LightAspect.ALL);
        }
    }

    /**
     * Static and stateless: it uses only the class constants and the given canvas, and paints the
     * lamps without a head.
     */
    public static void drawLightAspect(nl.gallafen.graphics.Canvas g, LightAspect aspect) {
        switch (aspect) {
            case STOP: // white on the top
                g.setColor(white);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.setColor(lampOff);
                g.fillCircle(0, centerY, lampRadius);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                break;
            case GO: // green on the bottom
                g.setColor(green);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                g.setColor(lampOff);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.fillCircle(0, centerY, lampRadius);
                break;
            // EXPECT_STOP and SIGHT share the single orange middle lamp.
            case EXPECT_STOP: // orange on the mid position
            case SIGHT:
                g.setColor(orange);
                g.fillCircle(0, centerY, lampRadius);
                g.setColor(lampOff);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                break;
            case EXPECT_GO: // white on top, orange in the middle
                g.setColor(white);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.setColor(orange);
                g.fillCircle(0, centerY, lampRadius);
                g.setColor(lampOff);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                break;
            case ALL: // white on top, followed by orange and green on the bottom
                g.setColor(white);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.setColor(orange);
                g.fillCircle(0, centerY, lampRadius);
                g.setColor(green);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                break;
            case NONE:
                g.setColor(lampOff);
                g.fillCircle(0, lampOffsetYNeg, lampRadius);
                g.fillCircle(0, centerY, lampRadius);
                g.fillCircle(0, lampOffsetYBottom, lampRadius);
                break;
            // An aspect without its own case leaves all three lamps as they were.
            default:
                break;
        }
    }

}
