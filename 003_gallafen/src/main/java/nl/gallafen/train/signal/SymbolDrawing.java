package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.Signal3;
import nl.gallafen.train.model.SignalAspect;
import nl.gallafen.train.signal.draw.SignalDrawing;

/**
 * Base of the train symbols of this package on the shared signal drawing. A symbol gives its size
 * with getWidth and getHeight, paints its body with drawBody and its state with draw; the drawing
 * methods of SignalDrawing are passed on to these.
 */
public abstract class SymbolDrawing extends SignalDrawing
{
    public static final double HEIGHT = 21.0;
    public static final double HALF_HEIGHT = HEIGHT * 0.5;

    public static final Color2 BASE_COLOR = Color2.DARKER_GRAY;
    public static final Color2 LIGHT_COLOR = Color2.BLACK;
    public static final Color2 GREY_COLOR = Color2.ofGray(0xA0);

    public final SignalAspect getFirstAspect()
    {
        return getPrimaryAspect();
    }

    public final SignalAspect getSecondAspect()
    {
        return getSecondaryAspect();
    }

    public abstract double getWidth();

    public abstract double getHeight();

    public abstract void drawBody(final Canvas canvas, final boolean detailed);

    public abstract void draw(final Canvas canvas, final DrawState drawState);

    @Override
    public final double getWidth2()
    {
        return getWidth();
    }

    @Override
    public final double getHeight2()
    {
        return getHeight();
    }

    @Override
    public final void drawLamp(final Canvas canvas, final boolean on)
    {
        drawBody(canvas, on);
    }

    /**
     * A state that is also a drawing state is drawn as such; any other is passed on as null, which
     * the symbols draw as their default aspect.
     */
    @Override
    public final void draw(final Canvas canvas, final Signal3 state)
    {
        final DrawState drawState = (state instanceof DrawState) ? (DrawState) state : null;
        draw(canvas, drawState);
    }
}
