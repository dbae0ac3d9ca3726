package nl.gallafen.swing.icon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.table.TreeNode;

/**
 * An icon that draws straight connector lines for a node.
 */
public final class ConnectorIcon implements Icon {
	private final int cellWidth;
	private final int cellHeight;
	private TreeNode node;
	private Icon icon;
	private Icon endIcon;

	/**
	 * Constructs an icon with the given dimensions for a table's cells.
	 *
	 * @param cellWidth  the column width.
	 * @param cellHeight the row height.
	 */
	public ConnectorIcon(int cellWidth, int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
	}

	public void reset() {
		node = null;
		icon = null;
		endIcon = null;
	}

	/**
	 * Sets the node whose graphic representation is rendered by this icon.
	 *
	 * @param node the node.
	 */
	public void setNode(TreeNode node) {
		this.node = node;
	}

	/**
	 * Sets the icon to render next to the branch indicators.
	 *
	 * @param icon the icon.
	 */
	public void setIcon(Icon icon) {
		this.icon = icon;
	}

	public void setEndIcon(Icon icon) {
		this.endIcon = icon;
	}

	@Override
	public int getIconWidth() {
		int w = 0;
		if (node != null) {
			// Unlike BranchLineIcon, no extra cell is added for nodes that have children.
			w += cellWidth * node.getDepth();
		}
		if (icon != null) {
			w += icon.getIconWidth();
		}
		return w;
	}

	@Override
	public int getIconHeight() {
		int h = cellHeight;
		if (endIcon != null) {
			int hi = endIcon.getIconHeight();
			if (hi > h)
				h = hi;
		}
		if (icon != null) {
			int hi = icon.getIconHeight();
			if (hi > h)
				h = hi;
		}
		return h;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		TreeNode n = node;
		if (n == null)
			return;

		Graphics2D g2 = GraphicsUtils.antialiasedCopy(g);
		g2.setColor(Color.LIGHT_GRAY);

		int dx = x;
		TreeNode p = n.getParent();
		if (p != null) {
			// Starting one cell to the left puts the root's column at x, which places the end icon
			// in the node's own last column.
			dx = paintNodes(p, g2, dx - cellWidth, y);

			if (endIcon != null) {
				// Centers the end icon in its cell; with a 16 pixel cell and an 8 pixel icon, ex
				// is dx + 4.
				int ex = dx + (cellWidth - endIcon.getIconWidth() >> 1);
				int ey = y + (cellHeight - endIcon.getIconHeight() >> 1);
				endIcon.paintIcon(c, g2, ex, ey);
			}

			dx += cellWidth;
		}

		if (icon != null) {
			// Centers the icon in the row height, not in the component height; y is changed only
			// for this call.
			y += cellHeight - icon.getIconHeight() >> 1;
			icon.paintIcon(c, g2, dx, y);
		}

		g2.dispose();
	}

	private int paintNodes(TreeNode n, Graphics2D g2, int dx, int y) {
		if (n == null)
			return dx;

		dx = paintNodes(n.getParent(), g2, dx, y);
		if (!n.isLast()) {
			// The vertical line runs through the middle of each ancestor column that has later
			// siblings, one row high.
			int lx = dx + (cellWidth >> 1);
			g2.drawLine(lx, y, lx, y + cellHeight);
		}
		return dx + cellWidth;
	}
}
