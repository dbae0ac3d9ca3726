package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

/**
 * Base of the lamp heads drawn as a rounded body with lamps along its length; getHeight is the
 * size across the body and getLength the size along it.
 */
public abstract class SignalHeadBase extends AbstractAspectDrawer {
    protected static final Color2 colorOn = COLOR_ON;

    /**
     * @return the size of the body along the signal, in drawing units.
     */
    public abstract double getLength();

    /**
     * Draws the body; a shrouded head gets a line across its end.
     */
    public abstract void draw(Canvas canvas, boolean shrouded);

    @Override
    public final double getWidth() {
        return getLength();
    }

    @Override
    public final void drawLamp(Canvas canvas, boolean shrouded) {
        draw(canvas, shrouded);
    }
}
