/*
 * Paints a four-lamp signal head with lamps at y = -6.3, -2.1, +2.1 and +6.3 in a rounded body
 * centred on the origin. draw fills the body and, when shrouded, adds the shroud line. drawAspect
 * gives pendingInfo, blockName or stationName to some lamps for each AspectType and stateStack to
 * the rest, drawing each lamp once.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AspectType;

/**
 * 4-lamp signal head: lower-far, lower, upper, upper-far.
 */
public final class SignalHead4 extends SignalHeadBase {
    private static final double stepSize = 2.1;
    /**
     * This is three times stepSize: 3 * 2.1 = 6.3. The four centres are therefore evenly 4.2 apart
     * (-6.3, -2.1, 2.1, 6.3), and with radius 1.68 the lamps never overlap.
     */
    private static final double farStep = 6.300000000000001;

    private static final double halfWidth = 3.36;
    /**
     * This is half of length: 19.32 / 2 = 9.66. The far lamps reach 6.3 + 1.68 = 7.98, which
     * leaves 1.68 to each end of the body.
     */
    private static final double outerOffset = 9.66;
    private static final double height = 6.72;
    private static final double length = 19.32;

    private static void drawFarLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -farStep, halfWidth * 0.5);
    }
    private static void drawLowerPost(final Canvas canvas) {
        canvas.fillCircle(0., -stepSize, halfWidth * 0.5);
    }
    private static void drawUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., stepSize, halfWidth * 0.5);
    }
    private static void drawFarUpperPost(final Canvas canvas) {
        canvas.fillCircle(0., farStep, halfWidth * 0.5);
    }

    public SignalHead4() { }

    @Override
    public double getHeight() { return height; }

    @Override
    public double getLength() { return length; }

    @Override
    public void draw(final Canvas canvas, final boolean shrouded) {
        canvas.setColor(colorOn);
        canvas.fillRoundRect(-halfWidth, -outerOffset, height, length, 3.15);

        // The shroud line lies at y = +9.66, the body edge opposite the -outerOffset start of the
        // rectangle.
        if (shrouded) canvas.drawLine(-2.52, outerOffset, 2.52, outerOffset);
    }

    @Override
    public void drawAspect(final Canvas canvas, final AspectType aspect) {
        switch (aspect) {
            // HALT lights the lower lamp at y = -2.1 in pendingInfo, not a far lamp.
            case HALT:
                canvas.setColor(pendingInfo);
                drawLowerPost(canvas);
                canvas.setColor(stateStack);
                drawFarLowerPost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;

            case FB1:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;

            case FB2:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                canvas.setColor(stationName);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawFarUpperPost(canvas);
                break;

            // FB3 and FB5 look the same here: both far lamps in blockName and both inner lamps
            // dark.
            case FB3: /* fall trough */
            case FB5:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                drawFarUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                break;

            case FB6:
                canvas.setColor(stationName);
                drawFarLowerPost(canvas);
                drawUpperPost(canvas);
                canvas.setColor(stateStack);
                drawLowerPost(canvas);
                drawFarUpperPost(canvas);
                break;

            // ALL uses all three aspect colors at once: the far lamps in blockName, the lower lamp
            // in pendingInfo and the upper lamp in stationName. No lamp is left in stateStack.
            case ALL:
                canvas.setColor(blockName);
                drawFarLowerPost(canvas);
                drawFarUpperPost(canvas);
                canvas.setColor(pendingInfo);
                drawLowerPost(canvas);
                canvas.setColor(stationName);
                drawUpperPost(canvas);
                break;

            default:
                canvas.setColor(stateStack);
                drawFarLowerPost(canvas);
                drawLowerPost(canvas);
                drawUpperPost(canvas);
                drawFarUpperPost(canvas);
                break;
        }
    }
}
