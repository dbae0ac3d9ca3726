/*
 * Paints a two-lamp signal head. draw fills a rounded body centred on the origin and, when
 * shrouded, adds a line at the body edge y = +5.46. drawAspect colors the lower lamp at y = -2.1
 * and the upper lamp at y = +2.1 according to the AspectType. Every case paints both lamps once,
 * either in an aspect color or in stateStack.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

public final class SignalHead2 extends SignalHeadBase {
    private static final double stepSize = 2.1;
    private static final double halfWidth = 3.36;
    /**
     * This is half the body length: 10.92 / 2 = 5.46. The body spans y = -5.46 to +5.46, and the
     * lamp edges at 2.1 + 1.68 = 3.78 leave 1.68 clear at each end.
     */
    private static final double lowerOffset = 5.46;
    private static final double height = 6.72;
    private static final double length = 10.92;

    private static void drawLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -stepSize, halfWidth * 0.5);
    }
    private static void drawUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., stepSize, halfWidth * 0.5);
    }

    @Override
    public double getHeight() { return height; }

    @Override
    public double getLength() { return length; }

    @Override
    public void draw(final Canvas canvas, final boolean shrouded) {
        canvas.setColor(colorOn);
        canvas.fillRoundRect(-halfWidth, -lowerOffset, height, length, 3.15);

        // The shroud line runs from x = -2.52 to 2.52 at y = lowerOffset, the body edge opposite
        // the -lowerOffset start.
        if (shrouded) canvas.drawLine(-2.52, lowerOffset, 2.52, lowerOffset);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        switch (aspect) {
            case HALT:
                canvas.setColor(pendingInfo);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(stateStack);
                drawUpperPost(canvas);
                break;

            case FB2:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(stationName);
                drawUpperPost(canvas);
                break;

            case FB3: /* fall trough */
            case FB5:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;

            case FB6:
                canvas.setColor(stationName);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;

            case ALL:
                canvas.setColor(blockName);
                drawLowerPost(canvas);
                canvas.setColor(pendingInfo);
                drawUpperPost(canvas);
                break;

            default:
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;
        }
    }
}
