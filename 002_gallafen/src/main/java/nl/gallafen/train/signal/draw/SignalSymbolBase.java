package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.HeadState;
import nl.gallafen.train.model.Signal3;

/**
 * Base that maps any signal onto a head state before drawing.
 */
public abstract class SignalSymbolBase extends SignalDrawing {
    public static final Color2 RED = Color2.ofRgb(238, 51, 56);
    public static final Color2 GREEN = Color2.ofRgb(0, 168, 90);
    public static final Color2 YELLOW = Color2.ofRgb(255, 192, 96);
    public static final Color2 WHITE = Color2.ofRgb(240, 242, 239);

    /**
     * @return the width of the body, in drawing units.
     */
    public abstract double getWidth();

    /**
     * @return the height of the body, in drawing units.
     */
    public abstract double getHeight();

    /**
     * Draws the body around the lamps; a lit body gets a mark along its edge.
     */
    public abstract void drawBody(Canvas canvas, boolean lit);

    @Override
    public final double getWidth2() {
        return getWidth();
    }

    @Override
    public final double getHeight2() {
        return getHeight();
    }

    @Override
    public final void drawLamp(Canvas canvas, boolean on) {
        drawBody(canvas, on);
    }

    @Override
    public final void draw(Canvas canvas, Signal3 signal) {
        // Signals that are not a HeadState are drawn as ALL, so every lamp shows lit.
        if (signal instanceof HeadState) {
            drawAspect(canvas, (HeadState) signal);
        } else {
            drawAspect(canvas, HeadState.ALL);
        }
    }

    /**
     * Implementations should paint every lamp in each state, since nothing clears the previous
     * frame.
     */
    abstract public void drawAspect(Canvas canvas, HeadState aspect);
}
