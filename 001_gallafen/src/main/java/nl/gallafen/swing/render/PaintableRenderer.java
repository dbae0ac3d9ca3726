package nl.gallafen.swing.render;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * A cell renderer that paints its value itself: a subclass paints the area inside the border.
 */
public abstract class PaintableRenderer extends JComponent {

    private static final long serialVersionUID = 1L;

    private final Rectangle contentRect = new Rectangle();

    protected PaintableRenderer() {
        setOpaque(true);
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Insets insets = getInsets();
        contentRect.setBounds(insets.left, insets.top, getWidth() - insets.left - insets.right,
                getHeight() - insets.top - insets.bottom);
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            paintContent(g2, contentRect);
        } finally {
            g2.dispose();
        }
    }

    /**
     * Paints the value in the given area of the cell.
     */
    protected abstract void paintContent(Graphics2D g, Rectangle contentRect);
}
