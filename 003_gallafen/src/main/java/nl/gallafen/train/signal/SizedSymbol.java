package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

/**
 * Fixed-size element drawn for one SignalAspect.
 */
public interface SizedSymbol
{
    double getWidth();

    double getHeight();

    void draw(final Canvas canvas, final SignalAspect drawState);
}
