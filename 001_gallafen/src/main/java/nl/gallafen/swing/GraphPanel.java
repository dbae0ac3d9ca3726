package nl.gallafen.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Draws a graph on a panel of its own: the background is filled as usual, then the subclass
 * paints the part of its content that needs repainting, with anti-aliased lines. The size, colours
 * and repaint calls are those of that panel, which {@link #getComponent()} gives.
 */
public abstract class GraphPanel implements Serializable {

	private static final long serialVersionUID = 1L;

	private final JPanel canvas = new JPanel() {

		private static final long serialVersionUID = 1L;

		@Override
		protected void paintComponent(final Graphics g) {
			super.paintComponent(g);
			final Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				final Rectangle clip = g2.getClipBounds();
				paintContent(g2, clip != null ? clip : new Rectangle(0, 0, getWidth(), getHeight()));
			} finally {
				g2.dispose();
			}
		}
	};

	public JComponent getComponent() {
		return canvas;
	}

	public int getWidth() {
		return canvas.getWidth();
	}

	public int getHeight() {
		return canvas.getHeight();
	}

	public Color getForeground() {
		return canvas.getForeground();
	}

	public void repaint() {
		canvas.repaint();
	}

	public void repaint(final int x, final int y, final int width, final int height) {
		canvas.repaint(x, y, width, height);
	}

	public void validate() {
		canvas.revalidate();
	}

	/**
	 * Paints the content within the clip.
	 */
	protected abstract void paintContent(Graphics2D g, Rectangle clip);
}
