package nl.gallafen.train.swing.palette;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.canvas.SwingCanvas;
import nl.gallafen.train.layout.BoardItem;
import nl.gallafen.train.layout.Bounds;
import nl.gallafen.train.layout.Palette;
import nl.gallafen.train.layout.TrackPainter;
import nl.gallafen.train.swing.board.ItemPainter;

/**
 * The icon of a palette button: the board item drawn in the palette's colours, scaled to fit the
 * icon, with the button's own decoration painted over it.
 */
public final class ItemIcon implements Icon {

    private final BoardItem item;

    private final Palette palette;

    private final int width;

    private final int height;

    private final ItemPainter overlay;

    public ItemIcon(BoardItem item, Palette palette, int width, int height, ItemPainter overlay) {
        this.item = item;
        this.palette = palette;
        this.width = width;
        this.height = height;
        this.overlay = overlay;
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    /**
     * An item without a size of its own is drawn as one grid cell.
     */
    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        final Bounds bounds = item.getElement();
        final int itemWidth = bounds.getWidth() > 0 ? bounds.getWidth() : BoardItem.GRID_SIZE;
        final int itemHeight = bounds.getHeight() > 0 ? bounds.getHeight() : BoardItem.GRID_SIZE;
        final double scale = Math.min(width / (double) itemWidth, height / (double) itemHeight);
        final Graphics2D g2 = (Graphics2D) g.create();
        try {
            g2.translate(x, y);
            g2.scale(scale, scale);
            g2.translate(-bounds.getX(), -bounds.getY());
            final SwingCanvas canvas = new SwingCanvas();
            canvas.setGraphics(g2);
            final TrackPainter painter = TrackPainter.create(canvas);
            painter.setTheme(palette);
            item.draw(painter);
        } finally {
            g2.dispose();
        }
        // The decoration is painted in the coordinates of the component, over the item.
        if (overlay != null) {
            final Graphics2D over = (Graphics2D) g.create();
            try {
                final SwingCanvas canvas = new SwingCanvas();
                canvas.setGraphics(over);
                overlay.paint(canvas, this);
            } finally {
                over.dispose();
            }
        }
    }
}
