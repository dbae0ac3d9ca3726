/*
 * Draws a square operator badge chosen from the DrawState. draw returns at once when the state is
 * hidden; otherwise it maps the operator from getOperator to one of the badge helpers. drawBody
 * draws nothing, so the badge comes only from draw. Each helper sets colour, and some set stroke
 * or alpha, on the shared canvas and leaves them set for whatever draws next.
 */
package nl.gallafen.train.signal;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Stroke;
import nl.gallafen.train.model.DrawState;
import nl.gallafen.train.model.AspectRules;

/**
 * Symbol showing the badge of a rail operator.
 */
public final class CountrySignalShape extends SymbolDrawing {
    /**
     * Used for both width and height, so the badge is a 16.8 square, and the helpers draw between
     * -8.4 and 8.4 around the origin.
     */
    private static final double SIDE_WIDTH = 16.8;

    private static final Color2 RED_COLOR = Color2.ofRgb(0xe0, 0, 0);

    private static final Color2 BLUE_COLOR = Color2.ofRgb(0x18, 0x50, 0xa0);

    /**
     * Set only by the SBB badge, before its last fill.
     */
    private static final Stroke LINE_WIDTH = Stroke.ofWidth(0.5);

    /**
     * Sizes
     */

    @Override
    public double getWidth() {
        return SIDE_WIDTH;
    }

    @Override
    public double getHeight() {
        return SIDE_WIDTH;
    }

    /**
     * Drawing
     */

    @Override
    public void drawBody(Canvas canvas, boolean warrant) {
    }

    @Override
    public void draw(Canvas canvas, DrawState mode) {
        // A hidden state draws nothing and never reads the operator.
        if(mode.isHidden()) {
            return;
        }
        AspectRules insignia = mode.getOperator();
        // Several operators share a helper: DR_HL, DB_HV and DB_KS use the HV badge, SBB_L and
        // SBB_N use the SBB badge, and NMBS, US, CA and any unlisted operator use the generic
        // badge. A null operator makes this enum switch throw NullPointerException.
        switch(insignia) {
            case DR_HL:
            case DB_HV:
            case DB_KS:
                drawHvBadge(canvas);
                break;
            case SBB_L:
                drawSbbBadge(canvas);
                break;
            case SBB_N:
                drawSbbBadge(canvas);
                break;
            case ROAD:
                drawRoadBadge(canvas);
                break;
            case OBB:
                drawObbBadge(canvas);
                break;
            case NS:
                drawNsBadge(canvas);
                break;
            case NMBS:
                drawNmbsBadge(canvas);
                break;
            case SNCF:
                drawSncfBadge(canvas);
                break;
            case UK:
                drawUkBadge(canvas);
                break;
            case US:
                drawUsBadge(canvas);
                break;
            case CA:
                drawCaBadge(canvas);
                break;
            default:
                drawGenericBadge(canvas);
                break;
        }
    }

    /**
     * Badge drawing.
     */
    private static void drawHvBadge(Canvas canvas) {
        canvas.setColor(Color2.WHITE);
        canvas.drawArc(-8.4, -5.25, 16.8, 10.5, 2.1);

        canvas.setColor(RED_COLOR);
        // The red arc is the white one shrunk by 2.1 on every side: 16.8 - 2 × 2.1 = 12.6 wide and
        // 10.5 - 2 × 2.1 = 6.3 high.
        canvas.drawArc(-6.300000000000001, -3.15, 12.600000000000001, 6.3, 2.1);
        // This solid stroke stays on the canvas after the badge is drawn.
        canvas.setStroke(Stroke.SOLID);

        canvas.setColor(Color2.BLACK);
        canvas.fillArc(-8.4, -5.25, 16.8, 10.5, 2.1);
    }

    private static void drawSbbBadge(Canvas canvas) {
        canvas.setColor(RED_COLOR);
        canvas.drawCircle(0.0, 0.0, 8.4);

        canvas.setAlpha(-0.125);
        canvas.setColor(Color2.WHITE);
        // A full-width band 3.36 high, running from y = -1.68 to 1.68.
        canvas.strokeRect(-8.4, -1.6800000000000002, 16.8, 3.3600000000000003);

        canvas.setStroke(LINE_WIDTH);
        canvas.setColor(Color2.BLACK);
        canvas.fillCircle(0.0, 0.0, 8.4);
    }

    private static void drawObbBadge(Canvas canvas) {
        // Three circles about the origin, largest first, with radii 8.4, 6.3 and 4.2.
        canvas.setColor(Color2.BLACK);
        canvas.drawCircle(0.0, 0.0, 8.4);

        canvas.setColor(Color2.WHITE);
        canvas.drawCircle(0.0, 0.0, 6.300000000000001);

        canvas.setColor(Color2.BLACK);
        canvas.drawCircle(0.0, 0.0, 4.2);
    }

    private static void drawNsBadge(Canvas canvas) {
        canvas.setColor(Color2.WHITE);
        canvas.strokeRect(-8.4, -5.25, 16.8, 10.5);

        canvas.setColor(RED_COLOR);
        // A red band 2.1 high, centred on y = 0 across the full 16.8 width.
        canvas.strokeRect(-8.4, -1.05, 16.8, 2.1);

        canvas.setColor(Color2.BLACK);
        canvas.fillRect(-8.4, -5.25, 16.8, 10.5);
    }

    private static void drawNmbsBadge(Canvas canvas) {
        // Gives the same drawing as the generic badge; the US and CA helpers below do the same.
        drawGenericBadge(canvas);
    }

    private static void drawSncfBadge(Canvas canvas) {
        canvas.setColor(Color2.BLACK);
        canvas.drawArc(-8.4, -8.4, 16.8, 16.8, 8.4);

        canvas.setColor(Color2.WHITE);
        canvas.drawCircle(0.0, 0.0, 7.14);

        canvas.setColor(Color2.BLACK);
        canvas.drawCircle(0.0, 0.0, 6.300000000000001);

        canvas.setColor(RED_COLOR);
        canvas.drawCircle(0.0, 0.0, 4.2);
    }

    private static void drawUkBadge(Canvas canvas) {
        canvas.setColor(RED_COLOR);
        canvas.strokeRect(-8.4, -5.25, 16.8, 10.5);

        canvas.setColor(Color2.WHITE);
        // A white band 3.5 high, centred across the red box from y = -1.75 to 1.75.
        canvas.strokeRect(-8.4, -1.75, 16.8, 3.5);
    }

    private static void drawUsBadge(Canvas canvas) {
        drawGenericBadge(canvas);
    }

    private static void drawCaBadge(Canvas canvas) {
        drawGenericBadge(canvas);
    }

    private static void drawRoadBadge(Canvas canvas) {
        canvas.setColor(BLUE_COLOR);
        // The blue box covers the whole 16.8 square.
        canvas.strokeRect(-8.4, -8.4, 16.8, 16.8);

        canvas.setColor(Color2.WHITE);
        // Runs from x = -2.1 to 2.1 and from y = -2.94 to -2.94 + 11.34 = 8.4, the edge of the
        // square.
        canvas.strokeRect(-2.1, -2.94, 4.2, 11.34);

        canvas.setColor(RED_COLOR);
        // Spans x from -5.04 to 5.04 and y from -5.04 to -0.84, overlapping the white bar between
        // y = -2.94 and -0.84.
        canvas.strokeRect(-5.04, -5.04, 10.08, 4.2);
    }

    private static void drawGenericBadge(Canvas canvas) {
        canvas.setColor(RED_COLOR);
        // Uses the same box and last argument as the HV badge's white outline, but in red.
        canvas.drawArc(-8.4, -5.25, 16.8, 10.5, 2.1);

        canvas.setColor(Color2.WHITE);

        canvas.setColor(Color2.BLACK);
        canvas.fillArc(-8.4, -5.25, 16.8, 10.5, 2.1);
    }
}
