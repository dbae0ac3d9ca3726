package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;

/**
 * Base of the five-lamp light signals: an upper housing with the red and green lamps side by side
 * and the orange and white lamps below them, and a lower housing with the yellow lamp. The lamps
 * are named by their place; an aspect may light them in another colour. Each lamp helper only
 * draws, so the caller must set the colour first.
 */
public abstract class LightSignalBase extends AbstractAspectDrawer {
    private static final double WIDTH = 8.4;
    private static final double HEIGHT = 16.8;
    private static final double HALF_WIDTH = WIDTH / 2;
    private static final double TOP_HOUSING_Y = -8.4;
    private static final double TOP_HOUSING_HEIGHT = 10.5;
    private static final double BOTTOM_HOUSING_Y = 2.94;
    private static final double BOTTOM_HOUSING_HEIGHT = 5.46;
    private static final double CORNER_RADIUS = 2.1;
    private static final double LAMP_X = 2.1;
    private static final double UPPER_ROW_Y = -5.67;
    private static final double LOWER_ROW_Y = -1.47;
    private static final double YELLOW_Y = 5.67;
    private static final double LAMP_RADIUS = 1.47;

    protected final void drawTopHousing(Canvas canvas) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-HALF_WIDTH, TOP_HOUSING_Y, WIDTH, TOP_HOUSING_HEIGHT, CORNER_RADIUS);
    }

    protected final void drawBottomHousing(Canvas canvas) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-HALF_WIDTH, BOTTOM_HOUSING_Y, WIDTH, BOTTOM_HOUSING_HEIGHT, CORNER_RADIUS);
    }

    protected final void drawRedLamp(Canvas canvas) {
        canvas.fillCircle(-LAMP_X, UPPER_ROW_Y, LAMP_RADIUS);
    }

    protected final void drawGreenLamp(Canvas canvas) {
        canvas.fillCircle(LAMP_X, UPPER_ROW_Y, LAMP_RADIUS);
    }

    protected final void drawOrangeLamp(Canvas canvas) {
        canvas.fillCircle(-LAMP_X, LOWER_ROW_Y, LAMP_RADIUS);
    }

    protected final void drawWhiteLamp(Canvas canvas) {
        canvas.fillCircle(LAMP_X, LOWER_ROW_Y, LAMP_RADIUS);
    }

    protected final void drawYellowLamp(Canvas canvas) {
        canvas.fillCircle(0, YELLOW_Y, LAMP_RADIUS);
    }

    @Override
    public final double getWidth() {
        return WIDTH;
    }

    @Override
    public final double getHeight() {
        return HEIGHT;
    }
}
