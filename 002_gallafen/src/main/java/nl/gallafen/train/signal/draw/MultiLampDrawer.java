package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;

/**
 * Base of the signals with eight lamps in two frames of four, one frame beside the other; lamps 1
 * to 4 sit top to bottom in the left frame and lamps 5 to 8 in the right one. Each lamp helper only
 * draws, so the caller must set the colour first.
 */
public abstract class MultiLampDrawer extends AbstractAspectDrawer {
    private static final double WIDTH = 8.4;
    private static final double FRAME_WIDTH = 3.528;
    private static final double FRAME_HEIGHT = 9.996;
    private static final double FRAME_ARC = 0.7056;
    private static final double FRAME_X = 2.1;
    private static final double LAMP_RADIUS = 0.9996;
    private static final double LAMP_STEP = 2.499;
    private static final double FIRST_LAMP_Y = -3.7485;

    private static void drawLampAt(final Canvas canvas, final double x, final int row) {
        canvas.fillCircle(x, FIRST_LAMP_Y + row * LAMP_STEP, LAMP_RADIUS);
    }

    protected static final void drawLamp1(final Canvas canvas) {
        drawLampAt(canvas, -FRAME_X, 0);
    }

    protected static final void drawLamp2(final Canvas canvas) {
        drawLampAt(canvas, -FRAME_X, 1);
    }

    protected static final void drawLamp3(final Canvas canvas) {
        drawLampAt(canvas, -FRAME_X, 2);
    }

    protected static final void drawLamp4(final Canvas canvas) {
        drawLampAt(canvas, -FRAME_X, 3);
    }

    protected static final void drawLamp5(final Canvas canvas) {
        drawLampAt(canvas, FRAME_X, 0);
    }

    protected static final void drawLamp6(final Canvas canvas) {
        drawLampAt(canvas, FRAME_X, 1);
    }

    protected static final void drawLamp7(final Canvas canvas) {
        drawLampAt(canvas, FRAME_X, 2);
    }

    protected static final void drawLamp8(final Canvas canvas) {
        drawLampAt(canvas, FRAME_X, 3);
    }

    /**
     * Draws both lamp frames in COLOR_ON.
     */
    protected static final void drawLampFrames(final Canvas canvas) {
        canvas.setColor(COLOR_ON);
        canvas.fillRoundRect(-FRAME_X - FRAME_WIDTH / 2, -FRAME_HEIGHT / 2, FRAME_WIDTH, FRAME_HEIGHT, FRAME_ARC);
        canvas.fillRoundRect(FRAME_X - FRAME_WIDTH / 2, -FRAME_HEIGHT / 2, FRAME_WIDTH, FRAME_HEIGHT, FRAME_ARC);
    }

    /**
     * Draws the line that marks a lit signal, along the bottom of the frames.
     */
    protected static final void drawHighlight(final Canvas canvas) {
        canvas.setColor(COLOR_ON);
        canvas.drawLine(-WIDTH / 2, FRAME_HEIGHT / 2, WIDTH / 2, FRAME_HEIGHT / 2);
    }

    /**
     * Draws the body; a brightened signal gets the highlight.
     */
    public abstract void drawBody(Canvas canvas, boolean brightened);

    @Override
    public final double getWidth() {
        return WIDTH;
    }

    @Override
    public final void drawLamp(Canvas canvas, boolean on) {
        drawBody(canvas, on);
    }
}
