/*
 * Draws a grid of circular lamps in which one int per row chooses which lamps are lit, with a set
 * of rows chosen per SignalAspect. The constructor stores the geometry and then calls the
 * subclass's initPatterns to fill the map. draw looks up the aspect and walks the rows with y
 * rising by spacing. In each row it walks count columns from the largest x downward, drawing a
 * lamp of radius depth for each set bit.
 */
package nl.gallafen.train.signal;

import java.util.EnumMap;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

public abstract class LampMatrix implements SizedSymbol
{
    private final double width;
    private final double height;

    private final double depth;
    private final double spacing;
    private final int count;

    /**
     * Raw map from SignalAspect to an int[] of row bitmasks; the casts in draw() depend on
     * subclasses storing only int[].
     */
    private final EnumMap patterns;

    protected LampMatrix(final double width, final double height, final double depth, final double spacing, final int count)
    {
        this.width = width;
        this.height = height;

        this.depth = depth;
        this.spacing = spacing;
        this.count = count;

        this.patterns = new EnumMap(SignalAspect.class);
        // This call runs before the subclass constructor body and its instance field initialisers,
        // so an override may only rely on static data.
        initPatterns(patterns);
    }

    protected abstract void initPatterns(EnumMap patterns);

    @Override
    public final double getWidth()
    {
        return width;
    }

    @Override
    public final double getHeight()
    {
        return height;
    }

    public final double getTotalSpan()
    {
        return count * spacing;
    }

    /**
     * Multiplies the column count by the number of mapped aspects, not by the lamps actually lit.
     * For AspectGrid that is 8 * 14 = 112.0.
     */
    public final double getLampTotal()
    {
        return count * patterns.size();
    }

    public final double getSpacing()
    {
        return spacing;
    }

    public final double getDepth()
    {
        return depth;
    }

    protected final void drawLamp(final Canvas canvas, final double x, final double y)
    {
        canvas.drawCircle(x, y, depth);
    }

    @Override
    public final void draw(final Canvas canvas, final SignalAspect drawState)
    {
        final int[] lamps = (int[]) patterns.get(drawState);
        // A missing aspect draws nothing, and so does a null one, since EnumMap.get(null) gives
        // null.
        if (lamps == null)
        {
            return;
        }

        final double halfSpacing = spacing * 0.5;
        // Centres the columns on width. With count 8 and spacing 2, x0 = width + 7, and the
        // columns fall at width + 7, width + 5, and so on down to width - 7.
        final double x0 = width + (count - 1) * halfSpacing;

        double y = height + halfSpacing;
        for (int row = 0; row < lamps.length; ++row)
        {
            double x = x0;

            // Bit 0 of the row mask is the right-most lamp.
            int pattern = lamps[row];
            // Only count bits are tested, so bits above bit count - 1 never light a lamp.
            for (int c = 0; c < count; ++c)
            {
                if ((pattern & 1) != 0)
                {
                    drawLamp(canvas, x, y);
                }

                pattern = pattern >> 1;
                x -= spacing;
            }

            y += spacing;
        }
    }
}
