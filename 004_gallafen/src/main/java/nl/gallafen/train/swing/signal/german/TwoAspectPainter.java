/*
 * Paints a two-lamp German signal on the SignalShapeBase shape and fills only the two bottom
 * lamps. The left lamp is red for HP0, the right lamp green for HP1, both are lit for ALL, and any
 * lamp left unlit takes the style's warning paint.
 */
package nl.gallafen.train.swing.signal.german;

import java.awt.Graphics2D;

import nl.gallafen.train.model.GermanSignalAspect;
import nl.gallafen.train.swing.render.SymbolStyle;

public class TwoAspectPainter extends SignalShapeBase {

    @Override
    public void paint(Graphics2D g2d, SymbolStyle style, GermanSignalAspect aspect) {
        // The body goes down first so the lamp fills cover it.
        g2d.setPaint(style.getOutlinePaint());
        g2d.fill(BODY);
        g2d.draw(BASE_LINE);

        switch (aspect) {
            case HP0:
                g2d.setPaint(RED);
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(RIGHT_BOTTOM_LAMP);
                break;

            case HP1:
                g2d.setPaint(GREEN);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LEFT_BOTTOM_LAMP);
                break;

            case ALL:
                g2d.setPaint(RED);
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.setPaint(GREEN);
                g2d.fill(RIGHT_BOTTOM_LAMP);
                break;

            // Any other aspect, HP2 included, shows both lamps unlit.
            default:
                g2d.setPaint(style.getWarningPaint());
                g2d.fill(LEFT_BOTTOM_LAMP);
                g2d.fill(RIGHT_BOTTOM_LAMP);
        }
    }

}
