package nl.gallafen.train.swing.panels;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

/**
 * Shows the place of a vehicle in its consist: a bar joined to the next vehicle on the sides
 * that have one, with a dot for the leader. It is as high as the row it is drawn in.
 */
public final class ItemIcon implements Icon {
    private static final int WIDTH = 12;

    private static final Color lineColor = Color.GRAY;

    private static final Color leaderColor = new Color(0, 128, 0);

    private int height = 16;

    private Alignment alignment = Alignment.MIDDLE;

    private boolean leader;

    public void setHeight(final int height) {
        this.height = Math.max(1, height);
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public void setAlignment(final Alignment alignment) {
        this.alignment = alignment;
    }

    public void setLeader(final boolean leader) {
        this.leader = leader;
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
    public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
        final int mid = x + WIDTH / 2;
        // The first vehicle is joined below, the last above, one in between on both sides.
        final int top = alignment == Alignment.FIRST ? y + height / 2 : y;
        final int bottom = alignment == Alignment.LAST ? y + height / 2 : y + height;
        g.setColor(lineColor);
        g.drawLine(mid, top, mid, bottom);
        final int d = Math.max(4, WIDTH / 2);
        g.setColor(leader ? leaderColor : lineColor);
        if (leader) {
            g.fillOval(mid - d / 2, y + (height - d) / 2, d, d);
        } else {
            g.drawOval(mid - d / 2, y + (height - d) / 2, d, d);
        }
    }
}
