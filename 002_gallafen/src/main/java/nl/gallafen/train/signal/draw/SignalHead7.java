/*
 * Paints a seven-lamp signal head with five lamps in a left column at x = -1.848 and two in a
 * right column at x = +1.848, inside a rounded body centred on the origin. draw fills that body
 * and, when shrouded, adds a line along the body edge at y = +11.76. drawAspect decides, for each
 * AspectType, which lamps take blockName, stationName or pendingInfo and paints every other lamp
 * in stateStack. Each case, default included, draws all seven lamps exactly once.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

/**
 * 7-lamp signal head: five lamps in the left column and two in the right column.
 */
public final class SignalHead7 extends SignalHeadBase {

    /**
     * This is each column's distance from the centre. The columns are 2 * 1.848 = 3.696 apart,
     * more than the 3.36 lamp diameter, so left and right lamps do not touch.
     */
    private static final double postOffset = 1.848;
    /**
     * Right-column rows sit at ±2.1, halfway between the left rows at 0 and ±4.2, so the two
     * columns are staggered.
     */
    private static final double stepSize   = 2.1;
    /**
     * nearStep (4.2) is twice stepSize; left-column rows are at 0, ±4.2 and
     * ±8.4.
     */
    private static final double nearStep   = 4.2;
    /**
     * The outermost left rows reach 8.4 + 1.68 = 10.08 from the centre, leaving 1.68 to the body
     * ends at ±11.76.
     */
    private static final double farStep    = 8.4;

    /**
     * This is wider than the other heads' 3.36 so that two columns fit. The outer lamp edge at
     * 1.848 + 1.68 = 3.528 leaves about 1.51 on each side.
     */
    private static final double halfWidth   = 5.04;
    private static final double outerOffset = 11.76;
    /**
     * This is the body width passed to fillRoundRect, 2 * 5.04 = 10.08, and getHeight returns it.
     */
    private static final double height      = 10.08;
    private static final double length      = 23.52;

    // Left-column lamps (x = -postOffset).
    private static void drawLeftPostFarLow(final Canvas canvas)    { canvas.fillCircle(-postOffset, -farStep,    1.68); }
    private static void drawLeftPostLow(final Canvas canvas)       { canvas.fillCircle(-postOffset, -nearStep,   1.68); }
    private static void drawLeftPostCentre(final Canvas canvas)    { canvas.fillCircle(-postOffset,  0.,         1.68); }
    private static void drawLeftPostHigh(final Canvas canvas)      { canvas.fillCircle(-postOffset,  nearStep,   1.68); }
    private static void drawLeftPostFarHigh(final Canvas canvas)   { canvas.fillCircle(-postOffset,  farStep,    1.68); }

    // Right-column lamps (x = +postOffset).
    private static void drawRightPostLow(final Canvas canvas)      { canvas.fillCircle( postOffset, -stepSize,   1.68); }
    private static void drawRightPostHigh(final Canvas canvas)     { canvas.fillCircle( postOffset,  stepSize,   1.68); }

    public SignalHead7() { }

    @Override public double getHeight() { return height; }
    @Override public double getLength() { return length; }

    @Override
    public void draw(final Canvas canvas, final boolean shrouded) {
        canvas.setColor(colorOn);
        canvas.fillRoundRect(-halfWidth, -outerOffset, height, length, 3.15);

        // With halfWidth 5.04, the shroud line spans x = -2.52 to 2.52, the same span the narrower
        // heads write as literals.
        if (shrouded) canvas.drawLine(-0.5 * halfWidth, outerOffset, 0.5 * halfWidth, outerOffset);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        switch (aspect) {
            // HALT lights only the lower right-column lamp, in pendingInfo, and keeps the whole
            // left column dark.
            case HALT:
                canvas.setColor(pendingInfo);
                drawRightPostLow(canvas);
                canvas.setColor(stateStack);
                drawLeftPostFarLow(canvas);
                drawLeftPostLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostHigh(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostHigh(canvas);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawLeftPostFarLow(canvas);
                canvas.setColor(stateStack);
                drawLeftPostLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostHigh(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            case FB2:
                canvas.setColor(blockName);
                drawLeftPostFarLow(canvas);
                canvas.setColor(stationName);
                drawLeftPostHigh(canvas);
                canvas.setColor(stateStack);
                drawLeftPostLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            // FB3 and FB5 build on FB1. FB3 adds the centre lamp, and FB5 adds the centre and
            // far-high lamps, all in blockName.
            case FB3:
                canvas.setColor(blockName);
                drawLeftPostFarLow(canvas);
                drawLeftPostCentre(canvas);
                canvas.setColor(stateStack);
                drawLeftPostLow(canvas);
                drawLeftPostHigh(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            case FB5:
                canvas.setColor(blockName);
                drawLeftPostFarLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostFarHigh(canvas);
                canvas.setColor(stateStack);
                drawLeftPostLow(canvas);
                drawLeftPostHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            // FB6 lights the left lamps at y = ±4.2 in stationName and lights no far lamp.
            case FB6:
                canvas.setColor(stationName);
                drawLeftPostLow(canvas);
                drawLeftPostHigh(canvas);
                canvas.setColor(stateStack);
                drawLeftPostFarLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            // ALL lights all seven lamps and never sets stateStack: far-low, centre and far-high
            // in blockName, low and high in stationName, and both right lamps in pendingInfo.
            case ALL:
                canvas.setColor(blockName);
                drawLeftPostFarLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostFarHigh(canvas);
                canvas.setColor(stationName);
                drawLeftPostLow(canvas);
                drawLeftPostHigh(canvas);
                canvas.setColor(pendingInfo);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;

            default:
                canvas.setColor(stateStack);
                drawLeftPostFarLow(canvas);
                drawLeftPostLow(canvas);
                drawLeftPostCentre(canvas);
                drawLeftPostHigh(canvas);
                drawLeftPostFarHigh(canvas);
                drawRightPostLow(canvas);
                drawRightPostHigh(canvas);
                break;
        }
    }
}
