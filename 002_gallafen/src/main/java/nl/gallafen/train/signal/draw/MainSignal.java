/*
 * Draws a main signal symbol with three lamps stacked above a post, centred on the origin.
 * drawLamp paints the housing, and drawAspect chooses for each SignalSystemA aspect which lamps
 * light in which colour and what the post shows. Every case draws all three lamps, so unlit lamps
 * stay visible in COLOR_OFF. The post is one shared PatternSignal drawn in the colour last set.
 */
package nl.gallafen.train.signal.draw;

import nl.gallafen.graphics.Canvas;
import nl.gallafen.train.model.SignalSystemA;
import nl.gallafen.train.model.SignalAspect;

public final class MainSignal extends SignalSymbol {

    /**
     * HALF_WIDTH and HALF_HEIGHT (4.2 and 12.6) centre the box on the origin, so it spans x -4.2
     * to 4.2 and y -12.6 to 12.6.
     */
    private static final double BOX_WIDTH = 8.4;
    private static final double BOX_HEIGHT = 25.2;
    private static final double HALF_WIDTH = BOX_WIDTH / 2;
    private static final double HALF_HEIGHT = BOX_HEIGHT / 2;
    /**
     * The lamp centres are OFFSET_C -9.03 (top), OFFSET_B -4.83 (middle) and OFFSET_A -0.63
     * (bottom), each 4.2 from the next; OFFSET_D is where the lower housing piece begins.
     */
    private static final double OFFSET_A = -0.63;
    private static final double OFFSET_B = -4.83;
    private static final double OFFSET_C = -9.030000000000001;
    private static final double OFFSET_D = 3.5700000000000003;

    /** The signal post */
    private static final Drawable POST = new PatternSignal(0, 4.515000000000001, 0.945);

    /** Draw the top lamp */
    private static final void drawTopLamp(final Canvas p) {
        p.circle(0, OFFSET_C, 1.68);
    }

    /** Draw the middle lamp */
    private static final void drawMiddleLamp(final Canvas p) {
        p.circle(0, OFFSET_B, 1.68);
    }

    /** Draw the bottom lamp */
    private static final void drawBottomLamp(final Canvas p) {
        p.circle(0, OFFSET_A, 1.68);
    }

    /** Draw the signal post */
    private static final void drawPost(final Canvas p, final SignalAspect pattern) {
        POST.drawState(p, pattern);
    }


    @Override
    public final double getWidth2() {
        return BOX_WIDTH;
    }

    @Override
    public final double getHeight2() {
        return BOX_HEIGHT;
    }

    @Override
    public final void drawLamp(final Canvas p, final boolean lit) {

        p.setColor(COLOR_ON);

        // The upper piece runs up the left side from y 2.94 to -8.4, curves through the top centre
        // (0, -12.6) down to the right side, and closes along y 2.94.
        p.beginPath();
        p.moveTo(-HALF_WIDTH, 2.9400000000000004);
        p.lineTo(-HALF_WIDTH, -8.399999999999999);
        p.quadTo(-HALF_WIDTH, -HALF_HEIGHT, 0,  -HALF_HEIGHT);
        p.quadTo(HALF_WIDTH, -HALF_HEIGHT, HALF_WIDTH, -8.399999999999999);
        p.lineTo(HALF_WIDTH, 2.9400000000000004);
        p.closePath();
        p.fill();
        // Filling before stroking paints the outline on top of the filled area.
        p.stroke();

        // The lower piece starts at y 3.57, leaving a 0.63 gap under the upper piece, and ends in
        // a curve through (0, 12.6) that mirrors the top.
        p.beginPath();
        p.moveTo(-HALF_WIDTH, OFFSET_D);
        p.lineTo(HALF_WIDTH, OFFSET_D);
        p.lineTo(HALF_WIDTH, 8.399999999999999);
        p.quadTo(HALF_WIDTH, HALF_HEIGHT, 0,  HALF_HEIGHT);
        p.quadTo(-HALF_WIDTH, HALF_HEIGHT, -HALF_WIDTH, 8.399999999999999);
        p.closePath();
        p.fill();
        p.stroke();
        
        // Only a lit symbol gets the extra line along the bottom edge at y 12.6.
        if ( lit ) {
            p.line(-HALF_WIDTH, HALF_HEIGHT, HALF_WIDTH, HALF_HEIGHT);
        }
    }


    /**
     * Each circle and post call uses the colour set last, so every group of lamps is preceded by
     * its own setColor.
     */
    @Override
    public void drawAspect(final Canvas p, final SignalSystemA aspect) {

        // The post shows getPrimaryAspect for S202C, S202 and ALL and getSecondaryAspect for S209
        // and S210, drawn in DARK in those cases, and SignalAspect.OFF in COLOR_OFF in the rest. A
        // null aspect makes this switch throw NullPointerException.
        switch ( aspect ) {
            case S202C:
                // S202C lights no lamp; only the post carries the primary aspect.
                p.setColor(DARK);
                drawPost(p, getPrimaryAspect());

                p.setColor(COLOR_OFF);
                drawTopLamp(p);
                drawMiddleLamp(p);
                drawBottomLamp(p);
                break;
            case S212:
            case S214:
                p.setColor(YELLOW);
                drawMiddleLamp(p);

                p.setColor(COLOR_OFF);
                drawTopLamp(p);
                drawBottomLamp(p);
                drawPost(p, SignalAspect.OFF);
                break;
            case S209:
            case S210:
                p.setColor(YELLOW);
                drawMiddleLamp(p);

                p.setColor(DARK);
                drawPost(p, getSecondaryAspect());

                p.setColor(COLOR_OFF);
                drawTopLamp(p);
                drawBottomLamp(p);
                break;
            case S216:
                // S216 paints the top lamp in DARK, the same colour used for an active post.
                p.setColor(DARK);
                drawTopLamp(p);

                p.setColor(COLOR_OFF);
                drawMiddleLamp(p);
                drawBottomLamp(p);
                drawPost(p, SignalAspect.OFF);
                break;
            case S215:
            case S725B:
                p.setColor(RED);
                drawBottomLamp(p);

                p.setColor(COLOR_OFF);
                drawTopLamp(p);
                drawMiddleLamp(p);
                drawPost(p, SignalAspect.OFF);
                break;
            case S201:
            case S206:
                p.setColor(GREEN);
                drawTopLamp(p);

                p.setColor(COLOR_OFF);
                drawMiddleLamp(p);
                drawBottomLamp(p);
                drawPost(p, SignalAspect.OFF);
                break;
            case S202:
                p.setColor(GREEN);
                drawTopLamp(p);

                p.setColor(DARK);
                drawPost(p, getPrimaryAspect());

                p.setColor(COLOR_OFF);
                drawMiddleLamp(p);
                drawBottomLamp(p);
                break;
            case ALL:
                // ALL shows every lamp at once: green top, yellow middle, red bottom.
                p.setColor(GREEN);
                drawTopLamp(p);

                p.setColor(YELLOW);
                drawMiddleLamp(p);

                p.setColor(RED);
                drawBottomLamp(p);

                p.setColor(DARK);
                drawPost(p, getPrimaryAspect());
                break;
            default:
                // Any aspect without a case of its own shows all lamps off and the post OFF.
                p.setColor(COLOR_OFF);
                drawTopLamp(p);
                drawMiddleLamp(p);
                drawBottomLamp(p);
                drawPost(p, SignalAspect.OFF);
                break;
       }
    }

}
