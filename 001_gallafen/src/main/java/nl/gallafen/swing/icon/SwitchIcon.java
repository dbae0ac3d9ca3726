/*
 * Draws the connector lines of a tree row for a TreeNode, then a circle marking non-leaf nodes
 * (hollow when expanded, filled when collapsed), then an optional icon. Width is one cellWidth per
 * depth level, one more cell for a non-leaf, plus the icon's width. Height is minHeight or the
 * icon's height if that is larger. Painting works from the component's origin and height; ancestor
 * lines are drawn by paintJunction, which recurses from the root downwards.
 */
package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.table.TreeNode;

public final class SwitchIcon implements Icon {

	private final int cellWidth;
	private final int minHeight;
	private TreeNode junction;
	private Icon icon;
	private boolean filled;

	public SwitchIcon(int cellWidth, int minHeight) {
		this.cellWidth = cellWidth;
		this.minHeight = minHeight;
	}

	public void setJunction(TreeNode junction) {
		this.junction = junction;
	}

	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setFilled(boolean filled) {
		this.filled = filled;
	}

	@Override
	public int getIconWidth() {
		int width = 0;
		if (junction != null) {
			// Example: depth 2, cellWidth 16, a non-leaf and a 10-pixel icon give 32 + 16 + 10 =
			// 58.
			width += cellWidth * junction.getDepth();
			if (!junction.isLeaf()) {
				width += cellWidth;
			}
		}
		if (icon != null) {
			width += icon.getIconWidth();
		}
		return width;
	}

	@Override
	public int getIconHeight() {
		int height = minHeight;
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
		g2.setColor(c.getForeground());
		int h = c.getHeight();
		final TreeNode parent = node.getParent();
		final int d_w = cellWidth >> 1;
		final int d_h = h >> 1;
		// Starts half a cell to the left, so that after one cell of advance per ancestor the lines
		// fall at cell centres; for a child of the root, ls ends at cellWidth / 2.
		int ls = -d_w;
		if (parent != null) {
			// paint vertical lines for parent nodes
			ls = paintJunction(parent, g2, ls, h);
			// When isLast is true the line stops at mid-height, forming a corner; otherwise it
			// runs the full height to reach the next sibling.
			if (node.isLast()) {
				g2.drawLine(ls, 0, ls, d_h);
			} else {
				g2.drawLine(ls, 0, ls, h);
			}
			// Filled mode draws the stub to the node as a 2-pixel-high bar instead of a 1-pixel
			// line.
			if (filled) {
				int yy = d_h - 1;
				g2.drawRect(ls, yy, d_w, 2);
				g2.fillRect(ls, yy, d_w, 2);
			} else {
				g2.drawLine(ls, d_h, ls + d_w, d_h);
			}
		}
		if (!node.isLeaf()) {
			// A non-leaf moves one cell right. The line from the parent's column stops 4 pixels
			// short of the circle's centre, which is the circle's radius.
			ls += cellWidth;
			if (node.getParent() != null) {
				// paint horizontal line
				g2.drawLine(ls - cellWidth, d_h, ls - 4, d_h);
			}
			if (node.isExpanded()) {
				// An 8-pixel circle centred at (ls, d_h). When expanded and the node has children,
				// a line runs down from its bottom edge.
				g2.drawOval(ls - 4, d_h - 4, 8, 8);
				if (node.getChildCount() > 0) {
					g2.drawLine(ls, d_h + 4, ls, y + h);
				}
			} else {
				g2.fillOval(ls - 4, d_h - 4, 8, 8);
			}
		}
		if (icon != null) {
			int yy = (h - icon.getIconHeight()) >> 1;
			// Icon is placed half a cell right of the last column and centred in the component's
			// height.
			icon.paintIcon(c, g2, ls + (cellWidth >> 1), yy);
		}
		g2.dispose();
	}

	/**
	 * Recurses up to the root first so columns are drawn left to right, drawing a full-height line
	 * in each ancestor column whose node is not last. Returns the x advanced by one cellWidth per
	 * ancestor.
	 */
	private int paintJunction(TreeNode node, Graphics2D g2, int x, final int y) {
		if (node == null) {
			return x;
		}
		x = paintJunction(node.getParent(), g2, x, y);
		if (!node.isLast()) {
			g2.drawLine(x, 0, x, y);
		}
		return x + cellWidth;
	}

}
