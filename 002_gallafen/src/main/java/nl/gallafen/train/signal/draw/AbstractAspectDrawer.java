package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.AspectType;
import nl.gallafen.train.model.Signal3;

/**
 * Shared colours and the dispatch from a general state to a lamp aspect.
 */
public abstract class AbstractAspectDrawer extends SignalDrawing {
    public static final Color2 colorRed = Color2.ofRgb(209, 32, 43);
    public static final Color2 colorGreen = Color2.ofRgb(0, 154, 71);
    public static final Color2 colorOrange = Color2.ofRgb(224, 122, 42);
    public static final Color2 colorWhite = Color2.WHITE;
    public static final Color2 colorYellow = Color2.ofRgb(255, 242, 0);
    // The palette of the lamp heads: stop, proceed and caution.
    public static final Color2 pendingInfo = colorRed;
    public static final Color2 blockName = colorGreen;
    public static final Color2 stationName = colorOrange;

    /**
     * @return the size of the symbol along the signal, in drawing units.
     */
    public abstract double getWidth();

    /**
     * @return the size of the symbol across the signal, in drawing units.
     */
    public abstract double getHeight();

    @Override
    public final double getWidth2() {
        return getWidth();
    }

    @Override
    public final double getHeight2() {
        return getHeight();
    }

    @Override
    public final void draw(Canvas context, Signal3 state) {
        // States that are not aspects show every lamp
        if (state instanceof AspectType) {
            drawAspect(context, (AspectType)state);
        } else {
            // ALL is the state that lights every lamp, so a state that is not an aspect is shown
            // as a lamp test rather than left blank.
            drawAspect(context, AspectType.ALL);
        }
    }

    public abstract void drawAspect(Canvas context, AspectType aspect);
}
