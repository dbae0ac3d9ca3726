package nl.gallafen.swing.icon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.table.TreeNode;

/**
 * An icon that draws lines or marks to indicate where a table cell's content
 * falls within the context of a hierarchy of rows.
 */
public final class BranchLineIcon implements Icon {
	private final int cellWidth;
	private final int cellHeight;
	private TreeNode node;
	private Icon icon;
	private boolean highlighted;

	/**
	 * Constructs an icon with the given dimensions for a table's cells.
	 *
	 * @param cellWidth  the column width.
	 * @param cellHeight the row height.
	 */
	public BranchLineIcon(int cellWidth, int cellHeight) {
		this.cellWidth = cellWidth;
		this.cellHeight = cellHeight;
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

	/**
	 * Sets whether the icon is using highlight rendering of the drop indicators
	 * at the junction with the current node.
	 *
	 * @param value {@code true} when drop indicators are rendered in
	 *              highlighted mode, or {@code false} otherwise.
	 */
	public void setHighlighted(boolean value) {
		this.highlighted = value;
	}

	@Override
	public int getIconWidth() {
		int w = 0;
		if (node != null) {
			// One cell per depth level, plus one more cell for the expand marker of a node that
			// has children.
			w += cellWidth * node.getDepth();
			if (!node.isLeaf()) {
				w += cellWidth;
			}
		}
		if (icon != null) {
			w += icon.getIconWidth();
		}
		return w;
	}

	@Override
	public int getIconHeight() {
		// The height is at least the row height, and grows to fit a taller nested icon.
		int h = cellHeight;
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
		g2.setColor(c.getForeground());
		// Lines span the full component height rather than the icon height, so they join across
		// adjacent rows.
		int h = c.getHeight();

		TreeNode p = n.getParent();
		int cw2 = cellWidth >> 1;
		int ch2 = h >> 1;
		// Starts half a cell to the left, so that each ancestor column's vertical line is drawn at
		// the middle of its cell.
		int dx = -cw2;
		if (p != null) {
			dx = paintNodes(p, g2, dx, h);
			// The last child draws only the upper half of its vertical line, ending the branch at
			// this row.
			if (n.isLast()) {
				g2.drawLine(dx, 0, dx, ch2);
			} else {
				g2.drawLine(dx, 0, dx, h);
			}

			if (highlighted) {
				int dy = ch2 - 1;
				// In highlighted mode the horizontal connector is drawn as a filled bar 2 pixels
				// high instead of a line.
				g2.drawRect(dx, dy, cw2, 2);
				g2.fillRect(dx, dy, cw2, 2);
			} else {
				g2.drawLine(dx, ch2, dx + cw2, ch2);
			}
		}

		if (!n.isLeaf()) {
			dx += cellWidth;
			if (n.getParent() != null) {
				g2.drawLine(dx - cellWidth, ch2, dx - 4, ch2);
			}
			if (n.isExpanded()) {
				// Expanded nodes show a hollow 8 pixel circle and collapsed nodes a filled one,
				// centered on the branch column.
				g2.drawOval(dx - 4, ch2 - 4, 8, 8);
				if (n.getChildCount() > 0) {
					// The line down to the children starts just below the circle and runs to the
					// bottom of the row.
					g2.drawLine(dx, ch2 + 4, dx, y + h);
				}
			} else {
				g2.fillOval(dx - 4, ch2 - 4, 8, 8);
			}
		}

		if (icon != null) {
			dx += cw2;
			// Centers the nested icon vertically in the component height, using integer division.
			int dy = h - icon.getIconHeight() >> 1;
			icon.paintIcon(c, g2, dx, dy);
		}

		g2.dispose();
	}

	private int paintNodes(TreeNode n, Graphics2D g2, int dx, int h) {
		if (n == null)
			return dx;

		// Recurses up to the root first, so columns are drawn from the outermost ancestor inward,
		// one cell apart.
		dx = paintNodes(n.getParent(), g2, dx, h);
		// A vertical line continues only for ancestors that still have later siblings.
		if (!n.isLast()) {
			g2.drawLine(dx, 0, dx, h);
		}
		return dx + cellWidth;
	}
}
