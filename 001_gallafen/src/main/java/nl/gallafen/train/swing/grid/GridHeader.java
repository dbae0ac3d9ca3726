package nl.gallafen.train.swing.grid;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * The column or row numbers beside a grid view, scaled along with it.
 */
public class GridHeader extends JComponent {

	private static final long serialVersionUID = 1L;

	/** Thickness of the header across the numbers, in pixels. */
	private static final int THICKNESS = 20;

	/**
	 * @param view
	 *            the grid the numbers belong to
	 * @param columns
	 *            true for the column numbers above the grid, false for the row numbers beside it
	 */
	public GridHeader(GridView view, boolean columns) {
		this.view = view;
		this.columns = columns;
		setOpaque(true);
	}

	@Override
	public Dimension getPreferredSize() {
		Dimension size = view.getPreferredSize();
		return columns ? new Dimension(size.width, THICKNESS) : new Dimension(
				THICKNESS, size.height);
	}

	@Override
	protected void paintComponent(Graphics g) {
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		g.setColor(Color.DARK_GRAY);
		FontMetrics fm = g.getFontMetrics();
		double cell = GridView.CELL_SIZE * view.getScale();
		int count = columns ? view.getModel().getWidth() : view.getModel()
				.getHeight();
		for (int i = 0; i < count; i++) {
			String text = Integer.toString(i + 1);
			int start = (int) (i * cell);
			if (columns) {
				int x = start + (int) (cell - fm.stringWidth(text)) / 2;
				g.drawString(text, x, (THICKNESS + fm.getAscent()) / 2 - 1);
			} else {
				int y = start + (int) (cell + fm.getAscent()) / 2 - 1;
				g.drawString(text, (THICKNESS - fm.stringWidth(text)) / 2, y);
			}
		}
	}

	private final GridView view;
	private final boolean columns;
}
