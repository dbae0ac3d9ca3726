package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color;
import nl.gallafen.train.model.AspectType;
import nl.gallafen.train.model.SignalState;

/**
 * Shared colours and the dispatch from a general state to a lamp aspect.
 */
public abstract class AbstractAspectDrawer extends SignalDrawing {
    public static final Color colorRed = Color.rgb(209, 32, 43);
    public static final Color colorGreen = Color.rgb(0, 154, 71);
    public static final Color colorOrange = Color.rgb(224, 122, 42);
    public static final Color colorWhite = Color.WHITE;
    public static final Color colorYellow = Color.rgb(255, 242, 0);

    @Override
    public final void draw(Canvas context, SignalState state) {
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
