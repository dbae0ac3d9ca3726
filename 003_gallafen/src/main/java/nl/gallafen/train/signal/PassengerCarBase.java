package nl.gallafen.train.signal;

import java.awt.geom.Point2D;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalAspect;

/**
 * Base for a lamp panel symbol with a Zs3 and a Zs3v indicator box below the panel.
 */
public abstract class PassengerCarBase extends CarBodyShape {
    // Indicator boxes, stacked below the band rows.
    protected static final double BOX_WIDTH = BODY_LENGTH;
    protected static final double BOX_HEIGHT = 5.04;
    private static final int BOX_FONT_SIZE = 4;

    protected final Point2D zs3Box = new Point2D.Double(-HALF_LENGTH, 12.6);
    protected final Point2D zs3vBox = new Point2D.Double(-HALF_LENGTH, 18.06);

    private final TextLabel zs3Label = new TextLabel(zs3Box.getX() + HALF_LENGTH, zs3Box.getY(),
        BOX_HEIGHT, BOX_FONT_SIZE);
    private final TextLabel zs3vLabel = new TextLabel(zs3vBox.getX() + HALF_LENGTH, zs3vBox.getY(),
        BOX_HEIGHT, BOX_FONT_SIZE);

    private SignalAspect zs3Value = SignalAspect.ALL;
    private SignalAspect zs3vValue = SignalAspect.ALL;

    public SignalAspect getZs3Value() {
        return zs3Value;
    }

    public SignalAspect getZs3vValue() {
        return zs3vValue;
    }

    protected static final void drawIndicatorBox(Canvas canvas, final double x, final double y) {
        canvas.drawRect(x, y, BOX_WIDTH, BOX_HEIGHT);
    }

    /**
     * Draws the value in the current color; OFF fills the box with it, so an earlier value is
     * cleared.
     */
    protected final void drawZs3(Canvas canvas, SignalAspect value) {
        drawIndicator(canvas, zs3Box, zs3Label, value);
    }

    protected final void drawZs3v(Canvas canvas, SignalAspect value) {
        drawIndicator(canvas, zs3vBox, zs3vLabel, value);
    }

    private static void drawIndicator(Canvas canvas, Point2D box, TextLabel label, SignalAspect value) {
        if(value.isOff()) {
            canvas.fillRect(box.getX(), box.getY(), BOX_WIDTH, BOX_HEIGHT);
        } else {
            label.draw(canvas, value);
        }
    }
}
