package nl.gallafen.train.swing;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;

import nl.gallafen.swing.print.PageSource;

/**
 * A switchboard as it is shown, printed on one page: it is scaled down to fit the page, never up.
 */
final class SwitchboardPrintDocument implements PageSource {

	private final JComponent board;

	SwitchboardPrintDocument(JComponent board) {
		this.board = board;
	}

	@Override
	public int getPageCount() {
		return 1;
	}

	@Override
	public double printPage(Graphics2D g, Rectangle2D pageBounds, int pageNo, boolean measureOnly) {
		if (pageNo > 0) {
			return DONE;
		}
		final int width = board.getWidth();
		final int height = board.getHeight();
		if (width <= 0 || height <= 0) {
			return DONE;
		}
		final double scale = Math.min(1.0, Math.min(pageBounds.getWidth() / width, pageBounds.getHeight() / height));
		// Page 0 is the one page: the height it takes on the page says it was printed.
		if (measureOnly) {
			return height * scale;
		}
		final AffineTransform saved = g.getTransform();
		g.translate(pageBounds.getX(), pageBounds.getY());
		g.scale(scale, scale);
		board.printAll(g);
		g.setTransform(saved);
		return height * scale;
	}
}
