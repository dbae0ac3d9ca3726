/*
 * Draws a signal symbol with five fixed strips, A to E, and no lamp group. drawLamp paints only
 * the body. drawAspect paints all five strips on every call: each lit strip gets its own colour
 * and every other strip gets COLOR_OFF, so a strip lit in an earlier frame is painted over. Each X
 * aspect draws exactly like its plain counterpart.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.TransitionHelper;

public final class DistantSignalDrawing extends MechanicalSignalDrawing {

    public DistantSignalDrawing(final boolean mirrored) {
        super(mirrored);
    }

    /**
     * Height EXTENT (18.9) spans the housing from -SPAN to +SPAN, 9.45 on each side.
     */
    @Override
    public final double getHeight2() {
        return EXTENT;
    }
    
    /**
     * The main flag is not read, so the body alone is drawn for main and non-main signals.
     */
    @Override
    public void drawLamp(final Canvas g, final boolean main) {
        drawBody(g);
    }

    @Override
    public void drawAspect(final Canvas g, final TransitionHelper aspect) {
        // Colours used: B is RED, A is GREEN, C and D are ORANGE and E is COLOR_ON. Within a
        // branch, the lit strips come first and the dark ones follow a single COLOR_OFF call.
        switch (aspect) {
            case R:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
            // RMW keeps B red as in R and adds E in COLOR_ON.
            case RMW:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(COLOR_ON);
                drawStripE(g);
                g.setColor(COLOR_OFF);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                break;
            case GR:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
            // GRX has its own branch but paints the same strips in the same colours as GR.
            case GRX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
            // GGX falls through into GG's branch, lighting D and C orange; GRGHX and GRGVX share
            // branches with GRGH and GRGV the same way.
            case GG:
            case GGX:
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripE(g);
                break;
            case GRGH:
            case GRGHX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripC(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripD(g);
                drawStripE(g);
                break;
            case GRGV:
            case GRGVX:
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripC(g);
                drawStripE(g);
                break;
            // ALL is the only branch here that lights all five strips at once.
            case ALL:
                g.setColor(RED);
                drawStripB(g);
                g.setColor(GREEN);
                drawStripA(g);
                g.setColor(ORANGE);
                drawStripD(g);
                drawStripC(g);
                g.setColor(COLOR_ON);
                drawStripE(g);
                break;
            // Aspects without a case here, including the underscore states, show all lamps
            // dark.
            default:
                g.setColor(COLOR_OFF);
                drawStripB(g);
                drawStripA(g);
                drawStripD(g);
                drawStripC(g);
                drawStripE(g);
                break;
        }
    }
}
