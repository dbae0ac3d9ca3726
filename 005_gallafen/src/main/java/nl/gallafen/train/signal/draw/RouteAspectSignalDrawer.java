/*
 * Draws a four-lamp route signal head and paints a RouteAspect on it. Each of the four private
 * helpers fills one lamp of radius 1.68 on x = 0. Every case sets a colour and calls the helpers
 * for the lamps to light, then paints the remaining lamps with lampOff.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.train.model.RouteAspect;

/**
 * Draws a signal head with four lamps stacked vertically.
 */
public final class RouteAspectSignalDrawer extends AbstractRouteSignalDrawer {

    /**
     * Y offset of the two middle lamps, which sit at -2.1 and 2.1.
     */
    private static final double lampRed = 2.1;

    /**
     * Outer lamp offset: the top lamp is at -6.3 and the bottom at 6.3, so the four lamps are 4.2
     * apart. The bottom lamp reaches 7.98, inside the 9.66 half-height.
     */
    private static final double lampOffsetSmall = 6.300000000000001;
    /**
     * lampOffsetMid, 9.66, is half of headHeight, 19.32, so the head spans y from -9.66 to 9.66.
     */
    private static final double lampOffsetMid = 9.66;
    private static final double headHeight = 19.32;
    /**
     * Width of the head that drawHead fills, from -4.2 to 4.2.
     */
    private static final double headWidth = 8.4;

    private static void drawLampTop(nl.gallafen.graphics.Canvas g) {
        g.fillCircle(0, -lampOffsetSmall, 1.68);
    }

    private static void drawLampUpperMid(nl.gallafen.graphics.Canvas g) {
        g.fillCircle(0, -lampRed, 1.68);
    }

    private static void drawLampLowerMid(nl.gallafen.graphics.Canvas g) {
        g.fillCircle(0, lampRed, 1.68);
    }

    private static void drawLampBottom(nl.gallafen.graphics.Canvas g) {
        g.fillCircle(0, lampOffsetSmall, 1.68);
    }

    @Override
    public double getWidth() {
        return headWidth;
    }

    @Override
    public double getHeight() {
        return headHeight;
    }


    @Override
    public void drawHead(nl.gallafen.graphics.Canvas g, boolean withMidBar) {
        g.setColor(headColor);
        // The body is 8.4 by 19.32, starting at (-4.2, -9.66), with a corner argument of 2.1.
        g.fillRoundRect(-4.2, -lampOffsetMid, headWidth, headHeight, 2.1);
        if (withMidBar) {
            // The bar runs from x -2.52 to 2.52 at y 9.66, which is the lower edge of the body.
            g.drawLine(-2.52, lampOffsetMid, 2.52, lampOffsetMid);
        }
    }

    @Override
    public void drawRouteAspect(nl.gallafen.graphics.Canvas g, RouteAspect aspect) {
        switch (aspect) {
            // DANGER lights only the bottom lamp, in red.
            case DANGER:
                g.setColor(red);
                drawLampBottom(g);
                g.setColor(lampOff);
                drawLampTop(g);
                drawLampUpperMid(g);
                drawLampLowerMid(g);
                break;
            case CLEAR:
                g.setColor(green);
                drawLampUpperMid(g);
                g.setColor(lampOff);
                drawLampTop(g);
                drawLampLowerMid(g);
                drawLampBottom(g);
                break;
            case CAUTION:
            case PRE_DIVERG:
                g.setColor(amber);
                drawLampLowerMid(g);
                g.setColor(lampOff);
                drawLampTop(g);
                drawLampUpperMid(g);
                drawLampBottom(g);
                break;
            case PRE_CAUTION:
            // ADV_DIVERG shares the PRE_CAUTION pattern: amber at the top and at the lower middle.
            case ADV_DIVERG:
                g.setColor(amber);
                drawLampTop(g);
                drawLampLowerMid(g);
                g.setColor(lampOff);
                drawLampUpperMid(g);
                drawLampBottom(g);
                break;
            case ALL:
                g.setColor(green);
                drawLampUpperMid(g);
                g.setColor(amber);
                drawLampTop(g);
                drawLampLowerMid(g);
                g.setColor(red);
                drawLampBottom(g);
                break;
            // Every RouteAspect value without its own case ends here. A null aspect never does,
            // because the switch throws NullPointerException first.
            default:
                // all lamps off
                g.setColor(lampOff);
                drawLampTop(g);
                drawLampUpperMid(g);
                drawLampLowerMid(g);
                drawLampBottom(g);
                break;
        }
    }


}
