/*
 * Draws a four-lens head whose lenses form two pairs, each pair lit in one colour per aspect.
 * drawBody lays down the translucent arc outline and, when detailed is true, two extra rectangles.
 * drawLampsFor then paints each lens in AMBER, GREEN or BASE_COLOR according to the HeadAspect.
 * The head reports a square size of DIAGONAL for both width and height.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.HeadAspect;

public final class SignalHead extends VariantShapeBase
{
    // Geometry of the signal head in symbol units.
    private static final double HALF_WIDTH_OFFSET = 3.36;

    private static final double WIDTH = HALF_WIDTH_OFFSET * 2.0;
    private static final double HALF_HEIGHT3 = 5.25;
    private static final double LENS_X = 3.780000150203705;
    private static final double LENS_Y = 0.6299999859184027;
    private static final double LENS_Z = 2.1000000312924385;
    private static final double LENS_RADIUS = 1.26;

    /**
     * About 14.26 units (10.08 * sqrt 2), returned for both width and height.
     */
    private static final double DIAGONAL = 10.08 * Math.sqrt(2.0);

    /**
     * The four lens centres are (0.63, -2.1), (-3.78, 2.1), (3.78, -2.1) and (-0.63, 2.1), each
     * drawn at radius 1.26. The methods named upper-right and lower-left form one pair, and
     * lower-right and upper-left form the other.
     */
    private static final void drawLowerLeftLens(final Canvas canvas)
    {
        canvas.drawCircle(LENS_Y, -LENS_Z, LENS_RADIUS);
    }

    private static final void drawUpperRightLens(final Canvas canvas)
    {
        canvas.drawCircle(-LENS_X, LENS_Z, LENS_RADIUS);
    }

    private static final void drawLowerRightLens(final Canvas canvas)
    {
        canvas.drawCircle(LENS_X, -LENS_Z, LENS_RADIUS);
    }

    private static final void drawUpperLeftLens(final Canvas canvas)
    {
        canvas.drawCircle(-LENS_Y, LENS_Z, LENS_RADIUS);
    }

    @Override
    public final double getWidth()
    {
        return DIAGONAL;
    }

    @Override
    public final double getHeight()
    {
        return DIAGONAL;
    }

    @Override
    public void drawBody(final Canvas canvas, final boolean detailed)
    {
        canvas.setColor(LIGHT_COLOR);
        canvas.setAlpha(0.125);
        canvas.drawArc(-HALF_WIDTH_OFFSET, -WIDTH, WIDTH, WIDTH * 2.0, HALF_HEIGHT3);
        canvas.setAlpha(-0.125);

        if (detailed)
        {
            canvas.drawRect(0.0, 0.0, 0.0, WIDTH);
            canvas.drawRect(-LENS_X, WIDTH, LENS_X, WIDTH);
        }
    }

    @Override
    public void drawLampsFor(final Canvas canvas, final HeadAspect aspect)
    {
        // Every case draws all four lenses exactly once, so an unlit lens is still painted, in
        // BASE_COLOR. A null aspect throws NullPointerException at the switch, and any aspect not
        // listed falls to the default, which paints all four in BASE_COLOR.
        switch (aspect)
        {
        case VR0:
        case HP0:
        case HP00:
            canvas.setColor(AMBER);
            drawUpperRightLens(canvas);
            drawLowerLeftLens(canvas);
            canvas.setColor(BASE_COLOR);
            drawLowerRightLens(canvas);
            drawUpperLeftLens(canvas);
            break;

        case VR1:
        case HP1:
            canvas.setColor(BASE_COLOR);
            drawUpperRightLens(canvas);
            drawLowerLeftLens(canvas);
            canvas.setColor(GREEN);
            drawLowerRightLens(canvas);
            drawUpperLeftLens(canvas);
            break;

        // Unlike the other cases, this one splits the pairs: the upper-right lens is AMBER and the
        // lower-right lens is GREEN, while the other two stay BASE_COLOR.
        case VR2:
        case HP2:
            canvas.setColor(AMBER);
            drawUpperRightLens(canvas);
            canvas.setColor(GREEN);
            drawLowerRightLens(canvas);
            canvas.setColor(BASE_COLOR);
            drawLowerLeftLens(canvas);
            drawUpperLeftLens(canvas);
            break;

        // Lights both pairs, one amber and one green, so every lens shows a colour.
        case ALL:
            canvas.setColor(AMBER);
            drawUpperRightLens(canvas);
            drawLowerLeftLens(canvas);
            canvas.setColor(GREEN);
            drawLowerRightLens(canvas);
            drawUpperLeftLens(canvas);
            break;

        default:
            canvas.setColor(BASE_COLOR);
            drawUpperRightLens(canvas);
            drawLowerLeftLens(canvas);
            drawLowerRightLens(canvas);
            drawUpperLeftLens(canvas);
            break;
        }
    }
}
