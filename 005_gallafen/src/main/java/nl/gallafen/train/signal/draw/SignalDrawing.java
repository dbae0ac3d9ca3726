/*
 * Base for signal drawings that share a colour set, size constants in multiples of 1.89 and a
 * mirrored flag fixed at construction. Subclasses build their lamps, housing, mast and bracket
 * from the protected helpers. draw passes the aspect to the subclass's drawAspect, using ALL for
 * anything that is not a SignalAspect. After that, it mirrors g once more if the drawing is
 * mirrored.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Color2;
import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.Aspect2;
import nl.gallafen.train.model.SignalAspect;

public abstract class SignalDrawing extends SignalSymbol {

    public static final Color2 RED = Color2.ofRgb(227, 43, 38);
    public static final Color2 GREEN = Color2.ofRgb(0, 138, 83);
    public static final Color2 YELLOW = Color2.ofRgb(254, 204, 17);
    public static final Color2 BLACK = Color2.BLACK;

    /**
     * Each step is a multiple of HALF_STEP: 3.78 is 2×, 5.67 is 3×, 7.56 is 4×, 9.45 is 5×, 15.12
     * is 8× and 18.9 is 10×.
     */
    protected static final double HALF_STEP =1.89;
    protected static final double LAMP_RADIUS = 1.7009999999999998;
    protected static final double TRIPLE_STEP = 5.67;
    protected static final double DOUBLE_STEP = 3.78;
    protected static final double CORNER_RADIUS = 3.78;
    protected static final double QUAD_STEP = 7.56;
    protected static final double QUINT_STEP = 9.45;
    protected static final double OCT_STEP = 15.12;
    protected static final double TEN_STEP = 18.9;
    
    private static final double armLength=8.4;
    protected static final double LENS_SIZE=8.4;
    
    protected static final double BOX_SIZE=8.4;
    protected static final double HALF_BOX = 4.2;
    protected static final double HALF_LENS = 4.2;

    private final boolean mirrored;
    
    /**
     * Lamps are circles of radius LAMP_RADIUS; four sit at x -3.78, and drawLowerRightLamp sits at
     * (3.78, -5.67). None of them sets a colour or mirrors.
     */
    protected static final void drawTopLeftLamp(final Canvas g) {
        g.circle(-DOUBLE_STEP, TRIPLE_STEP, LAMP_RADIUS);
    }

    protected static final void drawMidLeftLamp(final Canvas g) {
        g.circle(-DOUBLE_STEP, -HALF_STEP, LAMP_RADIUS);
    }

    protected static final void drawLowerLeftLamp(final Canvas g) {
        g.circle(-DOUBLE_STEP, -TRIPLE_STEP, LAMP_RADIUS);
    }
    
    protected static final void drawHighLeftLamp(final Canvas g) {
        g.circle(-DOUBLE_STEP, HALF_STEP, LAMP_RADIUS);
    }
    
    protected static final void drawLowerRightLamp(final Canvas g) {
        g.circle(DOUBLE_STEP, -TRIPLE_STEP, LAMP_RADIUS);
    }

    
    public SignalDrawing(final boolean mirrored) {
        this.mirrored = mirrored;
    }

    protected final void applyMirror(final Canvas g) {
        if (mirrored)   g.mirror();
    }

    /**
     * 15.12 is the housing's full width, from x -7.56 to +7.56.
     */
    @Override
    public final double getWidth() {
        return OCT_STEP;
    }

    /**
     * Mirrors g first, then traces a rounded outline inside x ±7.56 and y ±9.45. It fills before
     * stroking so the outline lies on top, and it leaves BLACK as the current colour.
     */
    protected final void drawHousing(final Canvas g) {
        applyMirror(g);
        g.beginPath();
        g.moveTo(HALF_STEP, HALF_STEP);
        g.lineTo(HALF_STEP, TRIPLE_STEP);
        g.quadTo(HALF_STEP, QUINT_STEP, -HALF_STEP, QUINT_STEP);
        g.lineTo(-DOUBLE_STEP, QUINT_STEP);
        g.quadTo(-QUAD_STEP, QUINT_STEP, -QUAD_STEP, TRIPLE_STEP);
        g.lineTo(-QUAD_STEP, -TRIPLE_STEP);
        g.quadTo(-QUAD_STEP, -QUINT_STEP, -DOUBLE_STEP, -QUINT_STEP);
        g.lineTo(DOUBLE_STEP, -QUINT_STEP);
        g.quadTo(QUAD_STEP, -QUINT_STEP, QUAD_STEP, -TRIPLE_STEP);
        g.lineTo(QUAD_STEP, -TRIPLE_STEP);
        g.quadTo(QUAD_STEP, -DOUBLE_STEP, TRIPLE_STEP, -HALF_STEP);
        g.closePath();
        g.setColor(BODY_COLOR);
        g.fill();
        g.setColor(BLACK);
        g.stroke();
        g.endPath();
    }

    /**
     * Not mirrored: the rectangle spans x -7.56 to +7.56 and y -17.85 to -5.25, symmetric about x
     * = 0.
     */
    protected static final void drawMast(final Canvas g) {
        g.setColor(BODY_COLOR);
        g.fillRect(-QUAD_STEP, -17.85, OCT_STEP, 12.600000000000001);
    }
    
    /**
     * The bracket spans x -7.56 to +1.89, or -1.89 to +7.56 when mirrored, and y 5.25 to 17.85,
     * which is the mast's y range with the sign flipped.
     */
    protected final void drawMastBracket(final Canvas g) {
        // The bracket moves to the other side when the drawing is mirrored
        double barX = mirrored ? -1.8899999999999997 : -QUAD_STEP;
        g.setColor(BODY_COLOR);
        g.fillRect(barX, 5.249999999999999, QUINT_STEP, 12.600000000000001);
    }

    /**
     * instanceof is false for null, so a null aspect also draws ALL.
     */
    @Override
    public final void draw(final Canvas g, final Aspect2 aspect) {
        if (aspect instanceof SignalAspect) {
            drawAspect(g, (SignalAspect)aspect);
        } else {
            drawAspect(g, SignalAspect.ALL);
        }
        if (mirrored)   g.mirror();
    }
    
    public abstract void drawAspect(final Canvas g, final SignalAspect aspect);
}
