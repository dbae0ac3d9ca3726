/*
 * Holds the shared geometry and lamp helpers for a signal shape 10.5 units wide and 21 high, on
 * top of the aspect dispatch it inherits. drawHousing fills the body and then moves the origin, so
 * any helper called after it is placed relative to that new origin. Each lamp helper fills a
 * circle in whatever color the caller set last, and the disc helpers set their own color and
 * stroke.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.SignalAspect;

public abstract class BaseSignalDrawer extends AbstractAspectDrawer {
    protected static final double ringRadius = 5.25;
    protected static final double ringOffset = 4.7250000000000005;
    protected static final double ringGap = 1.4700000000000002;
    protected static final double dotRadius = 3.675;
    protected static final double dotOffsetY = -2.3520000000000003;
    protected static final double dotSpacing = 1.1760000000000002;
    protected static final double dotRadiusSmall = 1.9110000000000003;
    protected static final double stemWidth = 0.525;
    protected static final double stemHeight = 9.450000000000001;
    protected static final double bodyHeight = 10.5;
    protected static final double bodyWidth = 10.5;
    protected static final double totalHeight = 21.0;
    protected static final Color2 ringColor = Color2.WHITE;
    protected static final Stroke strokeThin = Stroke.ofWidth(0.4);
    /**
     * One pattern renderer is shared by every instance; with spacing 0.525 its constructor passes
     * 0.525 × 0.475 = 0.249375 as the third argument.
     */
    private static final Drawable digitFont = new SignalDigitPatterns(0.0, 6.3, 0.525);

    @Override
    public final double getWidth() {
        return bodyWidth;
    }

    @Override
    public final double getHeight() {
        return totalHeight;
    }

    protected static final void drawTopLamp(Canvas context) {
        context.fillCircle(0.0, dotOffsetY, ringGap);
    }

    protected static final void drawLeftLamp(Canvas context) {
        context.fillCircle(-dotRadiusSmall, dotSpacing, ringGap);
    }

    protected static final void drawRightLamp(Canvas context) {
        context.fillCircle(dotRadiusSmall, dotSpacing, ringGap);
    }

    protected static final void drawDigits(Canvas context, SignalAspect shape) {
        digitFont.drawState(context, shape);
    }

    protected static final void drawHousing(Canvas context) {
        context.setColor(COLOR_ON);
        // The rectangle runs from x −5.25 to 5.25 and from y −10.5 to 10.5, so it is centered on
        // the origin and matches getWidth and getHeight.
        context.fillRect(-ringRadius, -bodyHeight, bodyWidth, totalHeight);
        // This shift stays on the context after return, so later draws land 5.25 units higher.
        context.translate(0.0, -ringRadius);
    }

    protected static final void drawUpperDisc(Canvas context) {
        context.setColor(ringColor);
        context.setStroke(strokeThin);
        context.drawCircle(0.0, 0.0, ringOffset);
        // The stroke is set back to SOLID so the thin stroke does not carry into later outlines.
        context.setStroke(Stroke.SOLID);
    }

    protected static final void drawLowerDisc(Canvas context) {
        context.setColor(ringColor);
        context.setStroke(strokeThin);
        // A corner at −4.725 with side 9.45 gives a square centered on the origin, with the same
        // half-size as the upper disc's radius.
        context.drawRect(-ringOffset, -ringOffset, stemHeight, stemHeight);
        context.setStroke(Stroke.SOLID);
    }
}
