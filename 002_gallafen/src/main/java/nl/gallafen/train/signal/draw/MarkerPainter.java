package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.CarLayout;

/**
 * Marker with two lamps one above the other in a 6.468 × 10.878 rounded body, the body of
 * BoxWagonPainter stood upright. Subclasses paint the lamps of each layout in paintType.
 */
public abstract class MarkerPainter extends MarkerSymbol {
    private static final double BODY_WIDTH = 6.468000000000002;
    private static final double BODY_HEIGHT = 10.878000000000002;
    private static final double HALF_WIDTH = BODY_WIDTH / 2;
    private static final double HALF_HEIGHT = BODY_HEIGHT / 2;

    @Override
    public double getWidth2() {
        return BODY_WIDTH;
    }

    @Override
    public double getHeight2() {
        return BODY_HEIGHT;
    }

    @Override
    public void drawLamp(Canvas canvas, boolean lit) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-HALF_WIDTH, -HALF_HEIGHT, BODY_WIDTH, BODY_HEIGHT, SIZE_LARGE);
        if (lit) {
            canvas.drawLine(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
        }
        canvas.setColor(OFF_FILL);
        canvas.strokeRoundRect(-HALF_WIDTH, -HALF_HEIGHT, BODY_WIDTH, BODY_HEIGHT, SIZE_LARGE);
    }

    /**
     * Paints the lamps of the given layout.
     */
    public abstract void paintType(Canvas canvas, CarLayout layout);

    @Override
    public final void drawAspect(Canvas canvas, CarLayout aspect) {
        paintType(canvas, aspect);
    }
}
