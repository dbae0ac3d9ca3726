package nl.gallafen.swing.print;

import static org.junit.Assert.assertEquals;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import org.junit.Test;

/**
 * The zoomable page view of the print preview dialog.
 */
public class PagePreviewTest {

    @Test
    public void refreshingKeepsThePagesShown() {
        final Book book = new Book();
        book.append((g, format, index) -> Printable.PAGE_EXISTS, new PageFormat(), 3);
        final PagePreview preview = new PagePreview(book);
        preview.refresh();
        assertEquals(3, preview.getPageCount());
    }
}
