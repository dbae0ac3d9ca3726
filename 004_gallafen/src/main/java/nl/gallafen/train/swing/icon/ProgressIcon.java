/*
 * Icon that draws a LocoWaitPeriod as a bar: a white box, a coloured fill sized to the share still
 * to go, a grey outline and, while time remains, a centred elapsed-time label. The box size is
 * fixed at construction. It is either given directly or, for a component, 50 pixels wide and one
 * font line high.
 */
package nl.gallafen.train.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.train.measure.TimeUnit2;
import nl.gallafen.train.model.LocoWaitPeriod;
import nl.gallafen.train.swing.render.theme.Colors;

public final class ProgressIcon implements Icon {

    private static final Color fillColor = Colors.PROGRESS_FILL;

    private final int width;
    private final int height;
    private LocoWaitPeriod state;

    public ProgressIcon(JComponent field) {
        FontMetrics metrics = field.getFontMetrics(field.getFont());
        this.width = 50;
        this.height = metrics.getHeight();
    }

    public ProgressIcon(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public LocoWaitPeriod getState() {
        return state;
    }

    public void setState(LocoWaitPeriod state) {
        this.state = state;
    }

    @Override
    public int getIconWidth() {
        // Adds one pixel because Graphics.drawRect outlines a width by height rectangle that
        // covers width + 1 pixels. The same holds for the height.
        return width + 1;
    }

    @Override
    public int getIconHeight() {
        return height + 1;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        LocoWaitPeriod state = getState();
        // Without a state, nothing is drawn.
        if (state != null) {
            Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
            FontMetrics metrics = g2.getFontMetrics();
            int boxWidth = this.width;
            int boxHeight = height;

            // This offset centres one font line vertically. A 20 pixel box with a 16 pixel line
            // gives 2, which puts the baseline at y + 2 + ascent.
            float textCenter = (boxHeight - metrics.getHeight()) / 2.0f;
            // The fill shows what is left. With a 50 pixel box and getProgress 0.3, progress is
            // 0.7 and the fill is round(35.0) = 35 pixels wide.
            float progress = 1.0f - state.getProgress();

            g2.setColor(Color.WHITE);
            g2.fillRect(x, y, boxWidth, boxHeight);
            g2.setColor(fillColor);
            g2.fillRect(x, y, Math.round(boxWidth * progress), boxHeight);
            g2.setColor(Color.GRAY);
            g2.drawRect(x, y, boxWidth, boxHeight);
            if (state.hasRemaining()) {
                int secs = Math.round(TimeUnit2.MS.toDefaultUnit(state.getElapsed()));
                String text = secs + " s";
                int progWidth = metrics.stringWidth(text);
                g2.setColor(Color.BLACK);
                // Centres the text horizontally: a 50 pixel box and a 20 pixel text start the text
                // at x + 15.
                g2.drawString(text, (float) x + .5f * (boxWidth - progWidth), textCenter + y + metrics.getAscent());
            }
            g2.dispose();
        }
    }

}
