/*
 * Routes a generic DrawState to a subclass's per-aspect lamp drawing, falling back to
 * HeadAspect.ALL for any other state.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.HeadAspect;

/**
 * Base for signal symbols whose lamps are drawn per {@link HeadAspect}.
 */
public abstract class SignalSymbol extends SymbolDrawing
{
    public static final Color2 RED = Color2.ofRgb(0xEE, 0x33, 0x38);
    public static final Color2 GREEN = Color2.ofRgb(0x00, 0xA8, 0x5A);
    public static final Color2 AMBER = Color2.ofRgb(0xFF, 0xC0, 0x60);
    public static final Color2 WHITE = Color2.ofRgb(0xF0, 0xF2, 0xEF);

    @Override
    public final void draw(final Canvas canvas, final DrawState drawState)
    {
        // instanceof is false for null as well as for other DrawState types, so a null state also
        // draws ALL.
        if (drawState instanceof HeadAspect)
        {
            drawLampsFor(canvas, (HeadAspect) drawState);
        }
        else
        {
            drawLampsFor(canvas, HeadAspect.ALL);
        }
    }

    public abstract void drawLampsFor(Canvas canvas, HeadAspect aspect);
}
