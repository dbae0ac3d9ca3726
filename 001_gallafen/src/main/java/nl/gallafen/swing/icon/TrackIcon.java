/*
 * Draws a tree row for a TreeNode: light gray vertical guide lines for ancestors, an optional
 * overlay icon in the node's own indent cell, then the main icon. Width is one cellWidth per depth
 * level plus the icon's width. Height is the largest of minHeight, the overlay's height and the
 * icon's height. Unlike the component-based drawing elsewhere, everything is offset by the given x
 * and y. clear resets the node and both icons, so one instance can be reused for each row.
 */
package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.table.TreeNode;

public final class TrackIcon implements Icon {

	private final int cellWidth;
	private final int minHeight;
	private TreeNode junction;
	private Icon icon;
	private Icon overlay;

	public TrackIcon(int cellWidth, int height) {
		this.cellWidth = cellWidth;
		this.minHeight = height;
	}

	public void clear() {
		junction = null;
		icon = null;
		overlay = null;
	}

	public void setJunction(TreeNode junction) {
		this.junction = junction;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setOverlay(Icon overlay) {
		this.overlay = overlay;
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		if (junction != null) {
			width += cellWidth * junction.getDepth();
		}
		if (icon != null) {
			width += icon.getIconWidth();
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = minHeight;
		if (overlay != null) {
			int h = overlay.getIconHeight();
			if (h > height) {
				height = h;
			}
		}
		if (icon != null) {
			int h = icon.getIconHeight();
			if (h > height) {
				height = h;
			}
		}
		return height;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		TreeNode node = junction;
		if (node == null) {
			return;
		}
		Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
		g2.setColor(Color.LIGHT_GRAY);
		int xx = x;
		final TreeNode parent = node.getParent();
		if (parent != null) {
			// paint vertical lines for parent nodes
			xx = paintJunction(parent, g2, xx - cellWidth, y);
			if (overlay != null) {
				// Overlay is centred horizontally in the cell and vertically within minHeight, not
				// within the full icon height.
				int xo = xx + ((cellWidth - overlay.getIconWidth()) >> 1);
				int yo = y + ((minHeight - overlay.getIconHeight()) >> 1);
				overlay.paintIcon(c, g2, xo, yo);
			}
			xx += cellWidth;
		}
		if (icon != null) {
			// Centred within minHeight too, so an icon taller than minHeight extends above y.
			int yy = y + ((minHeight - icon.getIconHeight()) >> 1);
			icon.paintIcon(c, g2, xx, yy);
		}
		g2.dispose();
	}

	private int paintJunction(TreeNode node, final Graphics2D g2, int x, final int y) {
		if (node == null) {
			return x;
		}
		x = paintJunction(node.getParent(), g2, x, y);
		if (!node.isLast()) {
			// Guide line at the centre of the ancestor's cell, spanning minHeight, drawn only when
			// isLast is false for that ancestor.
			int lx = x + (cellWidth >> 1);
			g2.drawLine(lx, y, lx, y + minHeight);
		}
		return x + cellWidth;
	}
}
