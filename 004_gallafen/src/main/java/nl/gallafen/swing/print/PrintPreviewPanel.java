package nl.gallafen.swing.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import nl.gallafen.swing.zoom.ZoomablePanel;
import nl.gallafen.train.swing.editor3.PopupMenuHandler;

/** Display a preview page. */
public class PrintPreviewPanel extends ZoomablePanel {
	
	private static final long serialVersionUID = 2133498798742145873L;
	
	/** Scaling factor for all size information. */
	private static final double scale = 98.0 / 72;
	/** Drawing margin around the paper. */
	private static final int margin = 16;
	
	/** Background color for unpainted paper. */
	private final Color paperColor = Color.WHITE;
	/** Border color around the paper. */
	private final Color borderColor = Color.BLACK;
	
	/** Pages of the underlying document. */
	private Pageable pageable = null;
	/** Index of the current page. */
	private int pageIndex = 0;
	
	/** Rectangle to produce the paper size when painting. */
	private Rectangle2D.Double pageRect = new Rectangle2D.Double();
	
	/** Create the preview.
	 * @param pageable the document whose pages to display. */
	public PrintPreviewPanel(final Pageable pageable) {
		super(1.0);
		this.pageable = pageable;
		setViewSize(800, 600);
	}

	/** {@inheritDoc} */
	@Override
	public PopupMenuHandler getMouseHandler() {
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public void clear() {
		pageable = null;
	}

	/** Resize this preview to the dimensions of the selected page.
	 * @param pageFormat specifies the page dimensions. */
	public void resizeToPage(final PageFormat pageFormat) {
		// Example: an A4 width of 595 points gives ceil(595 * 98/72 + 32) = 842 pixels.
		final int width = (int) Math.ceil(scale * pageFormat.getWidth() + 2 * margin);
		final int height = (int) Math.ceil(scale * pageFormat.getHeight() + 2 * margin);
		setZoomedSize(width, height);
	}
	
	/** @param pageable the pageable to set */
	public void setPageable(final Pageable pageable) {
		this.pageable = pageable;
	}

	/** @return the pageIndex */
	public int getPageIndex() {
		return pageIndex;
	}

	/** @param pageIndex the pageIndex to set */
	public void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}
	
	/** @return the total number of pages, or <code>-1</code> if unknown. */
	public int getPageCount() {
		// Returns -1 after clear or with a null pageable, like nextPage and previousPage handle
		// a missing pageable.
		return pageable == null ? -1 : pageable.getNumberOfPages();
	}
	
	/** Select the next page.
	 * @return <code>true</code> if that page exists. */
	public boolean nextPage() {
		if (pageable != null) {
			final int numberOfPages = pageable.getNumberOfPages();
			// An unknown count of -1 lets the index advance without an upper limit.
			if (numberOfPages == -1 || pageIndex + 1 < numberOfPages) {
				pageIndex++;
				return true;
			}
		}
		return false;
	}
	
	/** Select the previous page
	 * @return <code>true</code> if that page exists. */
	public boolean previousPage() {
		if (pageable != null && pageIndex > 0) {
			pageIndex--;
			return true;
		}
		return false;
	}
	
	/** Adjust display for a changed page or sheet size. */
	public void refreshView() {
		revalidate();
		repaint();
	}
	
	/** {@inheritDoc} */
	@Override
	public void drawContent(final Graphics2D g, final Rectangle bounds) {
		if (pageable == null) {
			return;
		}
		try {
			final Printable printable = pageable.getPrintable(pageIndex);
			final PageFormat pageFormat = pageable.getPageFormat(pageIndex);
			final double w = getViewWidth() - 2 * margin;
			final double h = getViewHeight() - 2 * margin;
			// A view smaller than both margins draws nothing.
			if (h <= 0 || w <= 0) {
				return;
			}
			pageRect.setRect(margin, margin, w, h);
			g.setColor(paperColor);
			g.fill(pageRect);
			g.setColor(borderColor);
			g.draw(pageRect);
			g.translate(pageRect.getX(), pageRect.getY());
			final double pw = pageFormat.getWidth();
			final double ph = pageFormat.getHeight();
			if (ph > 0 && pw > 0) {
				// Stretches the page to the view rectangle on each axis separately, so the aspect
				// ratio follows the view size, not the paper.
				g.scale(pageRect.getWidth() / pw, pageRect.getHeight() / ph);
				printable.print(g, pageFormat, pageIndex);
			}
		}
		catch (final PrinterException | IndexOutOfBoundsException ex) {
			// Ignore
		}
	}

	/** @return 10 */
	@Override
	protected int getHorizontalUnitIncrement() {
		return 10;
	}

	/** @return 10 */
	@Override
	protected int getVerticalUnitIncrement() {
		return 10;
	}

	/** @return 100 */
	@Override
	protected int getHorizontalBlockIncrement() {
		return 100;
	}

	/** @return 100 */
	@Override
	protected int getVerticalBlockIncrement() {
		return 100;
	}
}
