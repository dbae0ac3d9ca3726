/*
 * Paints a three-lamp signal head with lamps at y = -4.2, 0 and +4.2 inside a rounded body centred
 * on the origin. draw lays down the body and the optional shroud line. drawAspect picks which
 * lamps take pendingInfo, blockName or stationName for the given AspectType and paints the rest in
 * stateStack. Each case draws all three lamps exactly once.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

/**
 * 3-lamp signal head: lower, middle, upper.
 */
public final class SignalHead3 extends SignalHeadBase {
    /**
     * Lamp centres are 4.2 apart. With radius halfWidth * 0.5 = 1.68, each circle is 3.36 wide, so
     * neighbours keep a 0.84 gap and never overlap.
     */
    private static final double stepSize = 4.2;

    private static final double halfWidth = 3.36;
    private static final double outerOffset = 7.5600000000000005;
    private static final double height = 6.72;
    /**
     * This is twice outerOffset: 2 * 7.56 = 15.12. The outer lamp edge at 4.2 + 1.68 = 5.88 leaves
     * 1.68 to each end of the body.
     */
    private static final double length = 15.120000000000001;

    private static void drawLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -stepSize, halfWidth * 0.5);
    }
    private static void drawMiddlePost(final Canvas canvas) {
        canvas.fillCircle(0., 0., halfWidth * 0.5);
    }
    private static void drawUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., stepSize, halfWidth * 0.5);
    }

    public SignalHead3() { }

    @Override
    public double getHeight() { return height; }

    @Override
    public double getLength() { return length; }

    @Override
    public void draw(final Canvas canvas, final boolean shrouded) {
        canvas.setColor(colorOn);
        // The rectangle starts at (-3.36, -7.56) and spans 6.72 by 15.12, which puts its centre at
        // the origin, where the middle lamp sits.
        canvas.fillRoundRect(-halfWidth, -outerOffset, height, length, 3.15);

        if (shrouded) canvas.drawLine(-2.52, outerOffset, 2.52, outerOffset);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        switch (aspect) {
            // HALT lights the middle lamp in pendingInfo and keeps both outer lamps dark.
            case HALT:
                canvas.setColor(pendingInfo);
                drawMiddlePost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(stateStack);
                drawMiddlePost(canvas);
                drawUpperPost(canvas);
                break;

            case FB2:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(stationName);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawMiddlePost(canvas);
                break;

            case FB3: /* fall trough */
            case FB5:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawMiddlePost(canvas);
                break;

            case FB6:
                canvas.setColor(stationName);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawMiddlePost(canvas);
                break;

            // ALL gives each lamp a different color: the lower lamp blockName, the middle lamp
            // pendingInfo and the upper lamp stationName.
            case ALL:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(pendingInfo);
                drawMiddlePost(canvas);
                canvas.setColor(stationName);
                drawUpperPost(canvas);
                break;

            default:
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawMiddlePost(canvas);
                drawUpperPost(canvas);
                break;
        }
    }
}
