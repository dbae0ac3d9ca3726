package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

/**
 * Marker with lamps on the vertical axis of a square rounded body: the first point (the green
 * lamp) at the top, the second point (the yellow lamp) below it and a third point at the bottom.
 * Each helper only draws, so the caller must set the colour first.
 */
public abstract class PointBase extends MarkerSymbol {
    private static final double POINT_RADIUS = 1.4700000000000002;
    private static final double FIRST_Y = -2.94;
    private static final double SECOND_Y = 0.0;
    private static final double THIRD_Y = 2.94;

    protected static final Color2 colorLit = GREEN_FILL;
    protected static final Color2 colorDim = YELLOW_FILL;

    /**
     * New point marker without label.
     */
    protected PointBase() {
        super();
    }

    /**
     * New point marker with a label.
     */
    protected PointBase(double height, double depth) {
        super(height, depth);
    }

    protected static final void drawFirstPoint(Canvas canvas) {
        canvas.fillCircle(0, FIRST_Y, POINT_RADIUS);
    }

    protected static final void drawSecondPoint(Canvas canvas) {
        canvas.fillCircle(0, SECOND_Y, POINT_RADIUS);
    }

    protected static final void drawThirdPoint(Canvas canvas) {
        canvas.fillCircle(0, THIRD_Y, POINT_RADIUS);
    }

    protected static final void drawGreenLamp(Canvas canvas) {
        drawFirstPoint(canvas);
    }

    protected static final void drawYellowLamp(Canvas canvas) {
        drawSecondPoint(canvas);
    }

    @Override
    public double getWidth2() {
        return SIZE;
    }

    @Override
    public double getHeight2() {
        return SIZE;
    }

    @Override
    public void drawLamp(Canvas canvas, boolean lit) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-HALF_SIZE, -HALF_SIZE, SIZE, SIZE, ARM_LENGTH);
        if (lit) {
            canvas.drawLine(-HALF_SIZE, HALF_SIZE, HALF_SIZE, HALF_SIZE);
        }
    }
}
