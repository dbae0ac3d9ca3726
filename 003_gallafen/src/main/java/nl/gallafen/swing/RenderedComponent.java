package nl.gallafen.swing;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * Component whose content is painted by a subclass onto an anti-aliased copy of the graphics
 * context; subclasses may change that copy, for example to scale it.
 */
public abstract class RenderedComponent extends JComponent {

	private static final long serialVersionUID = -2038563906645163519L;

	protected RenderedComponent() {
	}

	/**
	 * @param opaque whether the component paints every pixel of its bounds
	 * @param doubleBuffered whether Swing paints it through an offscreen buffer
	 */
	protected RenderedComponent(final boolean opaque, final boolean doubleBuffered) {
		setOpaque(opaque);
		setDoubleBuffered(doubleBuffered);
	}

	/**
	 * Paints the content.
	 *
	 * @param g the graphics created by {@link #createGraphics(Graphics)}
	 * @param clip the area to paint, in the coordinates of g; null for all
	 */
	public abstract void paintContent(Graphics2D g, Rectangle clip);

	/**
	 * Creates the graphics the content is painted with: an anti-aliased copy of g. The caller
	 * disposes of it.
	 */
	public Graphics2D createGraphics(final Graphics g) {
		return GraphicsUtils.antialiasedCopy(g);
	}

	@Override
	protected void paintComponent(final Graphics g) {
		// An opaque component fills its background first, as Swing expects of it.
		if (isOpaque() && getBackground() != null) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		final Graphics2D g2 = createGraphics(g);
		try {
			paintContent(g2, g2.getClipBounds());
		} finally {
			g2.dispose();
		}
	}
}
