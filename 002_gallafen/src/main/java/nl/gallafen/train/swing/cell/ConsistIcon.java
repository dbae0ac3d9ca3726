package nl.gallafen.train.swing.cell;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Marks the rows of the locomotives of one consist: a line joins the rows from the first to the
 * last, with a dot at each locomotive, filled for the lead locomotive. The height follows the row.
 */
final class ConsistIcon implements Icon {

    private static final int WIDTH = 10;
    private static final int DOT = 6;

    private int height = 16;
    private CellPosition position = CellPosition.MIDDLE;
    private boolean lead;

    void setHeight(int height) {
        this.height = height;
    }

    void setPosition(CellPosition position) {
        this.position = position;
    }

    void setLead(boolean lead) {
        this.lead = lead;
    }

    @Override
    public int getIconWidth() {
        return WIDTH;
    }

    @Override
    public int getIconHeight() {
        return height;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        Color old = g.getColor();
        g.setColor(c != null ? c.getForeground() : Color.BLACK);
        int cx = x + WIDTH / 2;
        int cy = y + height / 2;
        // The line reaches up to the row above unless this is the first row, and down to the row
        // below unless this is the last.
        int top = position == CellPosition.FIRST ? cy : y;
        int bottom = position == CellPosition.LAST ? cy : y + height;
        g.drawLine(cx, top, cx, bottom);
        if (lead) {
            g.fillOval(cx - DOT / 2, cy - DOT / 2, DOT, DOT);
        } else {
            Color line = g.getColor();
            g.setColor(c != null ? c.getBackground() : Color.WHITE);
            g.fillOval(cx - DOT / 2, cy - DOT / 2, DOT, DOT);
            g.setColor(line);
            g.drawOval(cx - DOT / 2, cy - DOT / 2, DOT - 1, DOT - 1);
        }
        g.setColor(old);
    }
}
