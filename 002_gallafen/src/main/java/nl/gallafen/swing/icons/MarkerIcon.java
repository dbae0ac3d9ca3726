package nl.gallafen.swing.icons;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.UIManager;

import nl.gallafen.swing.table.CellContext;

/**
 * A small triangle that marks a table row, drawn only while it is shown; it takes the colour
 * of the selection when its row is selected.
 */
public class MarkerIcon implements Icon {

	private static final Color MARKER_COLOR = Color.DARK_GRAY;

	private final int width;
	private final int height;
	private boolean shown;
	private Color color = MARKER_COLOR;

	public MarkerIcon(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	/**
	 * Takes the colour for the cell about to be drawn.
	 */
	public void update(CellContext context) {
		Color selected = UIManager.getColor("Table.selectionForeground");
		color = context.isSelected() && selected != null ? selected : MARKER_COLOR;
	}

	@Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
		if (!shown) {
			return;
		}
		// A triangle pointing right, half as high as the icon and centred in it.
		int size = Math.min(width, height / 2);
		int top = y + (height - size) / 2;
		int[] xs = { x + (width - size) / 2, x + (width - size) / 2, x + (width + size) / 2 };
		int[] ys = { top, top + size, top + size / 2 };
		g.setColor(color);
		g.fillPolygon(xs, ys, 3);
	}

	@Override
	public int getIconWidth() {
		return width;
	}

	@Override
	public int getIconHeight() {
		return height;
	}
}
