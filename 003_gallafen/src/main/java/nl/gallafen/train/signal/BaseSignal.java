/*
 * Holds the colours, measurements and static drawing helpers shared by signal drawings built from
 * round lenses stacked on one vertical line. The lens helpers put circles of radius LENS_SIZE at y
 * = -BODY_HEIGHT, 0 and BODY_HEIGHT. The short variants reuse those centres at the smaller radius
 * LENS_OFFSET, so a lamp drawn with a short helper sits inside the matching outline. Most helpers
 * leave the colour to the caller, but drawBody, drawPost and the drawXxxPart methods set
 * LIGHT_COLOR first. A subclass can therefore draw outlines with those methods, then set a lamp
 * colour before calling a short helper.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;

public abstract class BaseSignal extends SymbolDrawing
{
    public static final Color2 RED_LIGHT = Color2.ofRgb(0xD1, 0x20, 0x2B);
    public static final Color2 YELLOW_LIGHT = Color2.ofRgb(0xF0, 0xC0, 0x40);
    public static final Color2 GREEN_LIGHT = Color2.ofRgb(0x00, 0x9A, 0x47);
    public static final Color2 WHITE_LIGHT = Color2.WHITE;

    /**
     * LENS_OFFSET (2.205) is smaller than LENS_SIZE (3.15). It serves both as the short-lens
     * radius and, negated, as a drawBody coordinate.
     */
    protected static final double LENS_SIZE = 3.15;
    protected static final double LENS_OFFSET = 2.2049999999999996;
    protected static final double BODY_HEIGHT = 6.72;

    protected static final double TOP_HEIGHT = 10.5;
    protected static final double LOWER_HEIGHT = 6.930000000000001;

    protected static final double ZERO = 0.0;
    protected static final double NEG_LENS_OFFSET = -LENS_OFFSET;
    protected static final double SHORT_HEIGHT = 6.3;
    protected static final double FULL_HEIGHT = 13.860000000000001;

    
    /**
     * This method is final, so every subclass reports SHORT_HEIGHT (6.3) as its width, while
     * getHeight can still be overridden.
     */
    @Override
    public final double getWidth()
    {
        return SHORT_HEIGHT;
    }

    @Override
    public double getHeight()
    {
        return HEIGHT;
    }

    /**
     * Draws in LIGHT_COLOR and leaves it set, so a caller drawing lamps afterwards must set its
     * own colour first. The second rectangle is only added when detailed is true.
     */
    @Override
    public void drawBody(final Canvas canvas, final boolean detailed)
    {
        canvas.setColor(LIGHT_COLOR);
        canvas.drawRect(NEG_LENS_OFFSET, -BODY_HEIGHT, NEG_LENS_OFFSET, TOP_HEIGHT);

        if (detailed)
        {
            canvas.drawRect(-LENS_SIZE, TOP_HEIGHT, LENS_SIZE, TOP_HEIGHT);
        }
    }

    protected static final void drawLowerLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, -BODY_HEIGHT, LENS_SIZE);
    }

    protected static final void drawCenterLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, ZERO, LENS_SIZE);
    }

    protected static final void drawUpperLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, BODY_HEIGHT, LENS_SIZE);
    }

    protected static final void drawLowerShortLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, -BODY_HEIGHT, LENS_OFFSET);
    }

    protected static final void drawCenterShortLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, ZERO, LENS_OFFSET);
    }

    protected static final void drawUpperShortLens(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, BODY_HEIGHT, LENS_OFFSET);
    }

    /**
     * Static, unlike drawBody, so it can be called without an instance. Like drawBody, it leaves
     * LIGHT_COLOR set on the canvas.
     */
    protected static void drawPost(final Canvas canvas, final boolean detailed)
    {
        canvas.setColor(LIGHT_COLOR);
        canvas.drawRect(ZERO, ZERO, ZERO, LOWER_HEIGHT);

        if (detailed)
        {
            canvas.drawRect(-LENS_SIZE, LOWER_HEIGHT, LENS_SIZE, LOWER_HEIGHT);
        }
    }

    /**
     * The bars are centred at y = -LENS_SIZE and +LENS_SIZE, so the two full-size circles just
     * touch at the origin. The short bar variants use the same centres at radius LENS_OFFSET.
     */
    protected static final void drawLowerBar(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, -LENS_SIZE, LENS_SIZE);
    }

    protected static final void drawUpperBar(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, LENS_SIZE, LENS_SIZE);
    }

    protected static final void drawLowerShortBar(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, -LENS_SIZE, LENS_OFFSET);
    }

    protected static final void drawUpperShortBar(final Canvas canvas)
    {
        canvas.drawCircle(ZERO, LENS_SIZE, LENS_OFFSET);
    }

    /**
     * The three parts are the lens outlines of a three-lamp head, from the first (top) to the
     * third (bottom); each sets LIGHT_COLOR itself.
     */
    protected static final void drawFirstPart(final Canvas canvas)
    {
        canvas.setColor(LIGHT_COLOR);
        drawLowerLens(canvas);
    }

    protected static final void drawSecondPart(final Canvas canvas)
    {
        canvas.setColor(LIGHT_COLOR);
        drawCenterLens(canvas);
    }

    protected static final void drawThirdPart(final Canvas canvas)
    {
        canvas.setColor(LIGHT_COLOR);
        drawUpperLens(canvas);
    }

    /**
     * The lamps sit inside the part outlines, at the smaller radius, and use the current colour.
     */
    protected static final void drawLeftLamp(final Canvas canvas)
    {
        drawLowerShortLens(canvas);
    }

    protected static final void drawCenterLamp(final Canvas canvas)
    {
        drawCenterShortLens(canvas);
    }

    protected static final void drawRightLamp(final Canvas canvas)
    {
        drawUpperShortLens(canvas);
    }
}
