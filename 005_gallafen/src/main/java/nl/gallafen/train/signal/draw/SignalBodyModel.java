/*
 * Paints a five-lamp signal head 8.4 wide by 19.95 high, centred on the origin. drawHead fills the
 * rounded body in headColor and, when occupied, adds a marker line. paintAspect then colours five
 * lamps on the x = 0 line at y = -7.35, -3.15, 0, +3.15 and +7.35; the centre lamp has radius
 * 1.05, the rest 1.68. The canvas keeps its last colour, so each setColor applies to all lamps
 * drawn after it until the next.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.AccessoryState;

public final class SignalBodyModel extends AbstractSignalPainter {

    // --- signal base (body) geometry ---
    private static final double ridgeWidth = 8.4;
    /**
     * bodyHalfLength and halfWidth are half of bodyLength and ridgeWidth; the rectangle in
     * drawHead relies on this to stay centred.
     */
    private static final double bodyLength = 19.95;
    private static final double bodyHalfLength = 9.975;
    /**
     * The helpers place lamps by these offsets, not by their names: drawFrontAxle at y = -3.15,
     * drawRearAxle at -7.35, drawRearBogie at +7.35 and drawFrontBogie at +3.15. Neighbouring 1.68
     * lamps leave 0.84 between them, the centre lamp leaves 0.42, and the outermost reach y =
     * ±9.03, inside the ±9.975 body.
     */
    private static final double wheelOffset = 7.35;
    private static final double bufferOffset = 3.15;
    private static final double axleHeight = 1.68;
    private static final double centreAxleHeight = 1.05;
    private static final double halfWidth = 4.2;
    private static final double quarterWidth = 2.1;

    private static final void drawFrontAxle(final Canvas graphics) {
        graphics.fillCircle(0, -bufferOffset, axleHeight);
    }

    private static final void drawRearAxle(final Canvas graphics) {
        graphics.fillCircle(0, -wheelOffset, axleHeight);
    }

    private static final void drawRearBogie(final Canvas graphics) {
        graphics.fillCircle(0, wheelOffset, axleHeight);
    }

    private static final void drawFrontBogie(final Canvas graphics) {
        graphics.fillCircle(0, bufferOffset, axleHeight);
    }

    private static final void drawCentre(final Canvas graphics) {
        graphics.fillCircle(0, 0, centreAxleHeight);
    }

    @Override
    public final double getWidth() {
        return ridgeWidth;
    }

    @Override
    public final double getHeight() {
        return bodyLength;
    }

    /**
     * The occupied marker is drawn in headColor along the y = +9.975 edge.
     */
    @Override
    public void drawHead(Canvas graphics, final boolean occupied) {
        graphics.setColor(headColor);
        graphics.fillRoundRect(
            -halfWidth, -bodyHalfLength,
            ridgeWidth, bodyLength,
            quarterWidth
        );
        // The marker spans the full body width, from x = -4.2 to 4.2.
        if (occupied) {
            graphics.drawLine(
                -halfWidth, bodyHalfLength,
                halfWidth, bodyHalfLength
            );
        }
    }

    @Override
    public void paintAspect(final Canvas graphics, final AccessoryState state) {
        // Every branch paints all five lamps exactly once; states not listed reach default and
        // leave all five black, while a null state throws NullPointerException.
        switch (state) {
            case HALT -> {
                graphics.setColor(COLOR_RED);
                drawFrontAxle(graphics);
                graphics.setColor(COLOR_BLACK);
                drawRearAxle(graphics);
                drawRearBogie(graphics);
                drawFrontBogie(graphics);
                drawCentre(graphics);
            }
            case FREI -> {
                graphics.setColor(COLOR_GREEN);
                drawRearAxle(graphics);
                graphics.setColor(COLOR_BLACK);
                drawFrontAxle(graphics);
                drawRearBogie(graphics);
                drawFrontBogie(graphics);
                drawCentre(graphics);
            }
            // Both lamps at y = ±7.35 are green here, whereas FREI lights only the one at y =
            // -7.35.
            case FREI60 -> {
                graphics.setColor(COLOR_GREEN);
                drawRearAxle(graphics);
                drawRearBogie(graphics);
                graphics.setColor(COLOR_BLACK);
                drawFrontAxle(graphics);
                drawFrontBogie(graphics);
                drawCentre(graphics);
            }
            // Orange goes only to the lamp at y = +3.15, while the one at y = -7.35 stays green.
            case FREI40 -> {
                graphics.setColor(COLOR_GREEN);
                drawRearAxle(graphics);
                graphics.setColor(COLOR_ORANGE);
                drawFrontBogie(graphics);
                graphics.setColor(COLOR_BLACK);
                drawRearBogie(graphics);
                drawFrontAxle(graphics);
                drawCentre(graphics);
            }
            case VERSCHUB -> {
                graphics.setColor(COLOR_WHITE);
                drawCentre(graphics);
                graphics.setColor(COLOR_BLACK);
                drawFrontAxle(graphics);
                drawRearAxle(graphics);
                drawRearBogie(graphics);
                drawFrontBogie(graphics);
            }
            case ALL -> {
                graphics.setColor(COLOR_RED);
                drawFrontAxle(graphics);
                graphics.setColor(COLOR_GREEN);
                drawRearAxle(graphics);
                drawRearBogie(graphics);
                graphics.setColor(COLOR_ORANGE);
                drawFrontBogie(graphics);
                graphics.setColor(COLOR_BLACK);
                drawCentre(graphics);
            }
            default -> {
                graphics.setColor(COLOR_BLACK);
                drawFrontAxle(graphics);
                drawRearAxle(graphics);
                drawRearBogie(graphics);
                drawFrontBogie(graphics);
                drawCentre(graphics);
            }
        }
    }

}
