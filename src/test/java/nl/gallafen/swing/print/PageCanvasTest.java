package nl.gallafen.swing.print;

import static org.junit.Assert.assertEquals;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * The zoomable page view of the print preview.
 */
public class PageCanvasTest {

    @Test
    public void layingOutAgainKeepsThePagesShown() {
        final Book book = new Book();
        book.append((g, format, index) -> Printable.PAGE_EXISTS, new PageFormat(), 3);
        final PageCanvas canvas = new PageCanvas(book);
        canvas.updateLayout();
        assertEquals(3, canvas.getPageCount());
    }
}
