package nl.gallafen.swing.print;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/** Data needed to print a document. */
public interface PrintableDocument {
	/** Page count value indicating that the count is not known. */
	int UNKNOWN_COUNT = -1;
	/** Return value for <code>printPage</code> indicating that the last page was printed. */
	double LAST_PAGE = -1;
	/** Return value for <code>printPage</code> indicating that more pages are available. */
	double MORE_PAGES = -2;
	
	/** @return the number of pages in this document, -1 if not known. */
	int getPageCount();
	
	/** Print a document page.
	 * @param g the object to draw to.
	 * @param pageRect the page rectangle containing the printable area.
	 * @param pageIndex page index to print, 0-based.
	 * @param countOnly <code>true</code> if the page is not the requested one and is only counted.
	 * @return LAST_PAGE if the last page has printed, MORE_PAGES if more pages are available,
	 * another value otherwise. */
	double printPage(final Graphics2D g, final Rectangle2D pageRect, final int pageIndex,
			final boolean countOnly);
}
