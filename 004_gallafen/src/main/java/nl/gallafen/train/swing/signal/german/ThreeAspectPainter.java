/*
 * Paints a three-lamp German signal on the shape from SignalShapeBase, using the left-bottom,
 * right-bottom and right-top lamps. After the body and base line, the aspect decides which of
 * those three get RED, YELLOW or GREEN. The rest take the style's warning paint.
 */
package nl.gallafen.train.swing.signal.german;

import java.awt.Graphics2D;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class ThreeAspectPainter extends SignalShapeBase {

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, GermanSignalAspect aspect) {
        // Lamps are filled after the body so they sit on top of it, and a null aspect makes the
        // switch throw NullPointerException.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(BODY);
        g2d.draw(BASE_LINE);

        switch (aspect) {

            case HP0:
                g2d.setPaint(RED);
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(RIGHT_BOTTOM_LAMP);
                g2d.fill(RIGHT_TOP_LAMP);
                break;

            case HP1:
                g2d.setPaint(GREEN);
                g2d.fill(RIGHT_TOP_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                break;

            // HP2 keeps the green right-top lamp of HP1 and adds yellow at right-bottom.
            case HP2:
                g2d.setPaint(YELLOW);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(RIGHT_TOP_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LEFT_BOTTOM_LAMP);
                break;

            case ALL:
                g2d.setPaint(RED);
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.setPaint(YELLOW);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(RIGHT_TOP_LAMP);
                break;

            // Any aspect not listed shows all three lamps unlit.
            default:
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                g2d.fill(RIGHT_TOP_LAMP);
        }
    }
}
