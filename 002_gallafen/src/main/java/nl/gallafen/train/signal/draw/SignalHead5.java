/*
 * Paints a five-lamp signal head with lamps at y = -8.4, -4.2, 0, +4.2 and +8.4 inside a rounded
 * body centred on the origin. draw lays down the body and the optional shroud line. drawAspect
 * chooses, for each AspectType, which lamps take pendingInfo, blockName or stationName and paints
 * the rest in stateStack. Each case, including default, draws all five lamps exactly once.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

/**
 * 5-lamp signal head: lower-far, lower, middle, upper, upper-far.
 */
public final class SignalHead5 extends SignalHeadBase {
    private static final double stepSize  = 4.2;
    /**
     * This is twice stepSize: 2 * 4.2 = 8.4, which keeps all five centres 4.2 apart. Radius 1.68
     * gives each lamp a 3.36 diameter, so neighbours stay 0.84 apart.
     */
    private static final double farStep   = 8.4;

    private static final double halfWidth   = 3.36;
    /**
     * This is half of length: 23.52 / 2 = 11.76. The far lamps reach 8.4 + 1.68 = 10.08, which
     * leaves 1.68 clear at each end.
     */
    private static final double outerOffset = 11.76;
    private static final double height      = 6.72;
    private static final double length      = 23.52;

    private static void drawFarLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -farStep, halfWidth * 0.5);
    }
    private static void drawLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -stepSize, halfWidth * 0.5);
    }
    private static void drawMiddlePost(final Canvas canvas) {
        canvas.fillCircle(0., 0., halfWidth * 0.5);
    }
    private static void drawUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., stepSize, halfWidth * 0.5);
    }
    private static void drawFarUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., farStep, halfWidth * 0.5);
    }

    public SignalHead5() { }

    @Override
    public double getHeight() { return height; }

    @Override
    public double getLength() { return length; }

    @Override
    public void draw(final Canvas canvas, final boolean shrouded) {
        canvas.setColor(colorOn);
        // The body starts at (-3.36, -11.76) and spans 6.72 by 23.52, the same sizes that
        // getHeight and getLength report.
        canvas.fillRoundRect(-halfWidth, -outerOffset, height, length, 3.15);

        if (shrouded) canvas.drawLine(-2.52, outerOffset, 2.52, outerOffset);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        switch (aspect) {
            case HALT:
                canvas.setColor(pendingInfo);
                drawLowerPost(canvas);
                canvas.setColor(stateStack);
                drawFarLowerPost(canvas);
                drawMiddlePost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawMiddlePost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;

            case FB2:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                canvas.setColor(stationName);
                drawMiddlePost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;

            // Unlike the smaller heads, FB3 and FB5 differ here. FB3 lights the far lower and
            // upper lamps, while FB5 lights the far lower, middle and far upper lamps, all in
            // blockName.
            case FB3:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawMiddlePost(canvas);
                drawFarUpperPost(canvas);
                break;

            case FB5:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                drawMiddlePost(canvas);
                drawFarUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;

            // FB6 lights the two inner lamps at y = ±4.2 in stationName and leaves the far lamps
            // and the middle lamp dark.
            case FB6:
                canvas.setColor(stationName);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawFarLowerPost(canvas);
                drawMiddlePost(canvas);
                drawFarUpperPost(canvas);
                break;

            // ALL sets no stateStack: three lamps in blockName, the lower lamp in pendingInfo and
            // the middle lamp in stationName.
            case ALL:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                canvas.setColor(pendingInfo);
                drawLowerPost(canvas);
                canvas.setColor(stationName);
                drawMiddlePost(canvas);
                break;

            // Aspects with no case of their own, such as FB6_ or WARN, end here with all five
            // lamps in stateStack.
            default:
                canvas.setColor(stateStack);
                drawFarLowerPost(canvas);
                drawLowerPost(canvas);
                drawMiddlePost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;
        }
    }
}
