package nl.gallafen.swing.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import nl.gallafen.swing.zoom.ZoomableCanvas;
import nl.gallafen.train.swing.common.CanvasInteraction;

/**
 * Canvas that draws one page of a Pageable inside a fixed margin, scaled to the cell size.
 */
public class PagePreview extends ZoomableCanvas {
	private static final long serialVersionUID = 2133498798742145873L;

	/**
	 * Page formats are in points (1/72 inch); this maps them to 98 pixels per inch.
	 */
	private static final double SCALE = 98.0 / 72.0;
	private static final int MARGIN = 16;
	private final Color pageColor = Color.WHITE;
	private final Color borderColor = Color.BLACK;

	private Pageable pageable = null;
	private int pageIndex = 0;
	private Rectangle2D.Double pageBounds = new Rectangle2D.Double();

	public PagePreview(final Pageable pageable) {
		super(1.0);
		this.pageable = pageable;
		initCellSize(800, 600);
	}

	@Override
	public CanvasInteraction getContent() {
		return null;
	}

	@Override
	public void refresh() {
		revalidateAndRepaint();
	}

	public void resizeToPage(final PageFormat pageFormat) {
		// Example: a 612-point wide page gives ceil(612 * 98/72 + 32) = 866 pixels.
		final int w = (int) Math.ceil(pageFormat.getWidth() * SCALE + 2 * MARGIN);
		final int h = (int) Math.ceil(pageFormat.getHeight() * SCALE + 2 * MARGIN);
		setCellSize(w, h);
	}

	public void setPageable(final Pageable pageable) {
		this.pageable = pageable;
	}

	/**
	 * Returns the current zero-based page index.
	 */
	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getPageCount() {
		return pageable.getNumberOfPages();
	}

	public boolean nextPage() {
		if (pageable != null) {
			final int pageCount = pageable.getNumberOfPages();
			// An unknown page count allows moving forward without limit.
			if (pageCount == Pageable.UNKNOWN_NUMBER_OF_PAGES || pageIndex + 1 < pageCount) {
				++pageIndex;
				return true;
			}
		}
		return false;
	}

	public boolean previousPage() {
		if (pageable != null && pageIndex > 0) {
			--pageIndex;
			return true;
		}
		return false;
	}

	public void revalidateAndRepaint() {
		revalidate();
		repaint();
	}

	/**
	 * Renders the current page, subject to translation and scaling
	 * @param g the Graphics device to draw on
	 * @param clip the clipping bounds (not used)
	 */
	@Override
	public void paintContent(final Graphics2D g, final Rectangle clip) {
		if (pageable == null) {
			return;
		}
		try {
			final Printable printable = pageable.getPrintable(pageIndex);
			final PageFormat pageFormat = pageable.getPageFormat(pageIndex);
			final double maxW = getCellWidth() - 2 * MARGIN;
			final double maxH = getCellHeight() - 2 * MARGIN;

			if (maxH > 0 && maxW > 0) {
				pageBounds.setRect(MARGIN, MARGIN, maxW, maxH);
				g.setColor(pageColor);
				g.fill(pageBounds);
				g.setColor(borderColor);
				g.draw(pageBounds);
				// After translation the page is stretched to fill the bounds, so page width and
				// height may scale unevenly.
				g.translate(pageBounds.getX(), pageBounds.getY());
				final double w = pageFormat.getWidth(), h = pageFormat.getHeight();
				if (h > 0 && w > 0) {
					final double sx = pageBounds.getWidth() / w;
					final double sy = pageBounds.getHeight() / h;
					g.scale(sx, sy);
					printable.print(g, pageFormat, pageIndex);
				}
			}
		} catch (PrinterException | IndexOutOfBoundsException xc) {
			// no rendering possible
		}
	}

	@Override
	protected int getUnitHeight() {
		return 10;
	}

	@Override
	protected int getUnitWidth() {
		return 10;
	}

	@Override
	protected int getBlockWidth() {
		return 100;
	}

	@Override
	protected int getBlockHeight() {
		return 100;
	}
}
