package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.Signal3;

/**
 * Base of the colour light signals whose system names no aspect beyond NONE and ALL: a rounded
 * body with one column of lamps, the first lamp at the top. ALL, and any state of another system,
 * lights every lamp in its own colour; every other state leaves them all unlit.
 */
public abstract class LampColumnDrawing extends SignalDrawing {
    private static final double WIDTH = 6.72;
    private static final double HALF_WIDTH = WIDTH / 2;
    private static final double LAMP_STEP = 4.2;
    private static final double LAMP_RADIUS = 1.68;
    private static final double CORNER_RADIUS = 3.15;

    private final Signal3 all;
    private final Color2[] lamps;

    /**
     * @param all the ALL state of the signal's system
     * @param lamps the colour of each lit lamp, top to bottom
     */
    protected LampColumnDrawing(Signal3 all, Color2... lamps) {
        this.all = all;
        this.lamps = lamps;
    }

    @Override
    public final double getWidth2() {
        return WIDTH;
    }

    @Override
    public final double getHeight2() {
        // Each lamp takes one step, and the body reaches half a step past the outer lamps.
        return lamps.length * LAMP_STEP + (WIDTH - LAMP_STEP);
    }

    @Override
    public final void drawLamp(Canvas canvas, boolean on) {
        double halfHeight = getHeight2() * 0.5;
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-HALF_WIDTH, -halfHeight, WIDTH, getHeight2(), CORNER_RADIUS);
        if (on)
            canvas.drawLine(-HALF_WIDTH, halfHeight, HALF_WIDTH, halfHeight);
    }

    @Override
    public final void draw(Canvas canvas, Signal3 state) {
        boolean lit = !all.getClass().isInstance(state) || state == all;
        double firstY = -(lamps.length - 1) * LAMP_STEP * 0.5;
        for (int i = 0; i < lamps.length; i++) {
            canvas.setColor(lit ? lamps[i] : COLOR_OFF);
            canvas.fillCircle(0, firstY + i * LAMP_STEP, LAMP_RADIUS);
        }
    }
}
