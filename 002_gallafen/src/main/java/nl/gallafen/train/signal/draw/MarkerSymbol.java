package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.CarLayout;
import nl.gallafen.train.model.Signal3;

/**
 * Symbol whose state is a {@link CarLayout}, optionally with a label drawn on a rounded box.
 */
public abstract class MarkerSymbol extends SignalDrawing {

    public static final Color2 PURPLE = Color2.ofRgb(0xea, 0x33, 0xf7);
    public static final Color2 RED_FILL = Color2.ofRgb(209, 32, 43);
    public static final Color2 GREEN_FILL = Color2.ofRgb(117, 251, 76);
    public static final Color2 YELLOW_FILL = Color2.ofRgb(255, 224, 128);
    public static final Color2 BLACK = Color2.BLACK;
    protected static final Color2 OFF_FILL = Color2.BLACK;
    protected static final Color2 UNLIT_FILL = COLOR_OFF;
    protected static final Color2 OUTLINE_COLOR = COLOR_ON;
    protected static final Color2 BACKGROUND_FILL = OFF_FILL;

    protected static final Stroke STROKE = Stroke.ofWidth(0.4);
    protected static final double ARM_LENGTH = 1.4700000000000002;
    protected static final double ARM_WIDTH = 1.4700000000000002;
    protected static final double SIZE_SMALL = 1.1760000000000002;
    protected static final double SIZE_LARGE = 5.880000000000001;
    protected static final double OFFSET_A = 3.234000000000001;
    protected static final double OFFSET_B = 3.234000000000001;
    protected static final double SIZE = 8.4;
    protected static final double HALF_SIZE = 4.2;
    protected static final double BOX_SIZE = 4.83;
    /**
     * Label drawn on the rounded box; null if the symbol has none.
     */
    private Drawable drawable;

    /**
     * New marker symbol without label.
     */
    protected MarkerSymbol() {
        // A null label makes drawOn and drawOff draw nothing.
        this.drawable = null;
    }

    /**
     * New marker symbol with a label.
     */
    protected MarkerSymbol(double height, double depth) {
        super();
        // The label width is 2 * HALF_SIZE = 8.4, the same as the box drawn behind it.
        this.drawable = new TextLabel(height, depth, 2 * HALF_SIZE, 8);
    }

    /**
     * Draws the label box and the primary aspect on it, if there is a label.
     */
    protected final void drawOn(Canvas canvas) {
        if (this.drawable != null) {
            // The box is placed from the label's width and height, so the label must exist before
            // it is drawn.
            double c = this.drawable.getWidth();
            double z = this.drawable.getHeight();

            canvas.setColor(COLOR_ON);
            // The box is COLOR_ON with a yellow label; drawOff swaps both colours and shows the
            // secondary aspect.
            canvas.roundRect(c - HALF_SIZE, z, 2 * HALF_SIZE, 2 * HALF_SIZE, ARM_LENGTH);

            // draw
            canvas.setColor(YELLOW_FILL);
            this.drawable.drawState(canvas, getPrimaryAspect());
        }
    }

    /**
     * Draws the label box and the secondary aspect on it, if there is a label.
     */
    protected final void drawOff(Canvas canvas) {
        if (this.drawable != null) {
            double c = this.drawable.getWidth();
            double z = this.drawable.getHeight();

            canvas.setColor(YELLOW_FILL); // yellow
            canvas.roundRect(c - HALF_SIZE, z, 2 * HALF_SIZE, 2 * HALF_SIZE, ARM_LENGTH);

            // draw
            canvas.setColor(COLOR_ON);
            this.drawable.drawState(canvas, getSecondaryAspect());
        }
    }

    /**
     * Draws the label with the current aspect.
     */
    protected final void drawCurrentMark(Canvas canvas) {
        drawOn(canvas);
    }

    /**
     * Draws the label with the expected aspect.
     */
    protected final void drawExpectMark(Canvas canvas) {
        drawOff(canvas);
    }

    /**
     * Draws the label between the low and middle lamps, with the current aspect.
     */
    protected final void drawSlotLowMidLabel(Canvas canvas) {
        drawOn(canvas);
    }

    /**
     * Draws the label between the high and middle lamps, with the expected aspect.
     */
    protected final void drawSlotHighMidLabel(Canvas canvas) {
        drawOff(canvas);
    }

    @Override
    public final void draw(Canvas canvas, Signal3 state) {
        // Any state that is no CarLayout, null included, is drawn as CarLayout.ALL.
        if (state instanceof CarLayout) {
            drawAspect(canvas, (CarLayout) state);
        } else {
            drawAspect(canvas, CarLayout.ALL);
        }
    }

    /**
     * Draws the given aspect.
     */
    public abstract void drawAspect(Canvas canvas, CarLayout aspect);
}
