package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.DisplayValue;

/**
 * Fixed-size element drawn for one DisplayValue.
 */
public interface SizedSymbol
{
    double getWidth();

    double getHeight();

    void draw(final Canvas canvas, final DisplayValue drawState);
}
