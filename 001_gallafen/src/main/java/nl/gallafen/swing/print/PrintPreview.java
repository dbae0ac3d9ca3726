package nl.gallafen.swing.print;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.ToolBars;
import nl.gallafen.swing.meter.MessagePanel;
import nl.gallafen.swing.zoom.ZoomBox;
import nl.gallafen.train.swing.MainFrame;
import nl.gallafen.train.swing.editor5.AccessoryPanelBase;
import nl.gallafen.util.Status;

/**
 * Panel to display a preview of a print result.
 */
public final class PrintPreview extends AccessoryPanelBase implements Pageable, Printable {

    private static final double POINTS_PER_INCH = 72.0; ///< Number of printer points in an imperial inch.

    private final PageCanvas pageCanvas = new PageCanvas(this); ///< Page view with zoom added.
    private final JScrollPane scrollPane = new JScrollPane(pageCanvas);
    private final MessagePanel statusBar = MessagePanel.empty(); ///< Current page number in a label.
    private Action previousAction; ///< Previous page button.
    private Action nextAction; ///< Next page button.
    private Action setupAction; ///< Page setup button.
    private Action printAction; ///< Document print button.
    private Action zoomInAction; ///< Zoom in button.
    private Action zoomOutAction; ///< Zoom out button.
    private Action zoomFitAction; ///< Zoom fit button.
    private final ToolBars toolBar = new ToolBars(true); ///< Groups feature buttons visually in a toolbar.
    private ZoomBox zoomSelector = new ZoomBox(); ///< Zoom percentage selector.
    private PrinterJob printerJob = null; ///< Job being printed, may be null.
    private PageFormat pageFormat = null; ///< Printer page format info.
    private PageSource document = null; ///< Data to be printed.
    private double scale = 1.0; ///< Current data scaling value.
    private int pageCount = -1; ///< Number of pages to be printed, negative value means not calculated yet.

    /** Default constructor to inject field values.
     * @param mainFrame Running main program.
     */
    public PrintPreview(final MainFrame mainFrame) {
        super(mainFrame);
        initComponents();
    }

    /** @return Current scaling value of the data to be printed. */
    public double getScale() {
        return scale;
    }

    /** @param scale Current scaling value of the data to be printed. */
    public void setScale(final double scale) {
        this.scale = scale;
    }

    /** Initialize components. */
    private void initComponents() {

        final Color background = Color.GRAY;
        pageCanvas.setBackground(background);
        scrollPane.setBackground(background);
        scrollPane.getViewport().setBackground(background);

        pageCanvas.setHandler(new PrintMenu(pageCanvas));
        zoomSelector.setZoomable(pageCanvas);
        previousAction = new RunnableAction("main.print.previous", "previous",
                this::previousPage);
        nextAction = new RunnableAction("main.print.next", "next", this::nextPage);
        printAction = new RunnableAction("main.print", "print", this::printDocument);
        setupAction = new RunnableAction("main.print.setup", "setup",
                this::pageSetup);

        zoomInAction = new RunnableAction("main.zoom.in", "zoom.in",
                this::zoomIn);
        zoomOutAction = new RunnableAction("main.zoom.out", "zoom.out",
                this::zoomOut);
        zoomFitAction = new RunnableAction("main.zoom.fit", "zoom",
                this::zoomFit);

        toolBar.addFirstAction(previousAction);
        toolBar.addFirstAction(nextAction);
        toolBar.addSecondAction(setupAction);
        toolBar.addSecondAction(printAction);
        toolBar.addThirdAction(zoomInAction);
        toolBar.addThirdAction(zoomOutAction);
        toolBar.addThirdAction(zoomFitAction);

        // Combine zoom selector with the buttons.
        toolBar.addThirdComponent(zoomSelector.getView());

        // Prepare the scroll pane to support the page view.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Set the initial state of the status bar.
        statusBar.showMessage(Status.of("No page number"));

        // Add the components to the main panel.
        final JPanel main = getContentPanel();
        main.add(toolBar.getComponent(), BorderLayout.NORTH);
        main.add(scrollPane, BorderLayout.CENTER);
        main.add(statusBar.getComponent(), BorderLayout.SOUTH);
    }

    /** @return The document being previewed. */
    public PageSource getDocument() {
        return document;
    }

    /** @param displaySet The document being previewed. */
    public void setDocument(final PageSource displaySet) {
        // Get rid of the previous job, if any.
        resetPrinting();

        document = displaySet;

        // Show the current page number, if any.
        updatePageLabel();
    }

    /** Allow the user to switch print settings. */
    public void pageSetup() {
        pageFormat = getPrinterJob().pageDialog(pageFormat);
        // A new format can change the page breaks, so the cached count is discarded.
        pageCount = -1;
        pageCanvas.setPageFormat(pageFormat);
        updatePageLabel();
    }

    /** Fetch the current page label into view */
    public void updatePageLabel() {
        pageCanvas.refreshPage();
        updateStatus();
    }

    /** Show the current page number in the status bar. */
    private void updateStatus() {
        final int currentPage = pageCanvas.getPageIndex() + 1;
        final int pages = pageCanvas.getPageCount();
        String status;
        // After the page index is reset to zero this is always at least 1.
        if (currentPage > 0) {
            final StringBuilder old = new StringBuilder();
            old.append("Page number: "); //$NON-NLS-1$
            old.append(currentPage);
            if (pages > 0) {
                old.append(" of "); //$NON-NLS-1$
                old.append(pages);
            }
            status = old.toString();
        } else {
            status = "No page number"; //$NON-NLS-1$
        }
        statusBar.showMessage(Status.of(status));
        previousAction.setEnabled(currentPage > 1);
        // An unknown count of -1 keeps "next" enabled, because the end has not been found yet.
        nextAction.setEnabled((pages < 0) || (currentPage < pages));
    }

    /** Ask the user which printer to send the data to. */
    public void printDocument() {
        final PrinterJob printerJob = getPrinterJob();
        if (printerJob.printDialog()) {
            try {
                printerJob.print();
            } catch (final PrinterException e) {
                JOptionPane.showMessageDialog(getContentPanel(), e.toString(),
                        "Printing problem", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
            }
        }
        // Reset the printer job.
        resetPrinting();
    }

    /** Go back to the previous page. */
    public void previousPage() {
        if (pageCanvas.previousPage()) {
            updatePageLabel();
        }
    }

    /** Go forward to the next page. */
    public void nextPage() {
        if (pageCanvas.nextPage()) {
            updatePageLabel();
        }
    }

    /** Zoom in to look at details */
    public void zoomIn() {
        pageCanvas.zoomIn();
    }

    /** Zoom out to see the whole picture */
    public void zoomOut() {
        pageCanvas.zoomOut();
    }

    /** Zoom to fit the whole page in view */
    public void zoomFit() {
        pageCanvas.fitToWindow();
    }

    /** @return Actual printer job record, a new one is created if necessary. */
    public PrinterJob getPrinterJob() {
        if (printerJob == null) {
            printerJob = PrinterJob.getPrinterJob();
            // A format chosen earlier in pageSetup is kept. Only a missing one is taken from the
            // printer's default.
            if (pageFormat == null) {
                pageFormat = printerJob.defaultPage();
            }
            // Size the page view to the page format.
            pageCanvas.setPageFormat(pageFormat);
            // This object supplies the pages to print.
            printerJob.setPageable(this);
        }
        return printerJob;
    }

    /** Reset the printer job. */
    public void resetPrinting() {
        printerJob = null;
        pageCount = -1;
        pageCanvas.setPageIndex(0);
    }

    /**
     * Calculate the number of pages in the assigned document.
     * The true value can only be calculated when the document is displayed on all pages.
     * @return Total number of pages.
     */
    @Override
    public int getNumberOfPages() {
        // A negative count means no full render has been done yet, so the document's own estimate
        // is returned instead.
        if (pageCount < 0) {
            // Report the initial, possibly incorrect count.
            return (document != null) ? document.getPageCount() : 0;
        } else {
            return pageCount;
        }
    }

    /**
     * Fetch the printer settings for the current document.
     * @param pageIndex Current page number.
     * @return Current printer's page format.
     */
    @Override
    public PageFormat getPageFormat(final int pageIndex) {
        if (pageFormat == null) {
            final PrinterJob job = getPrinterJob();
            if (pageFormat == null) {
                pageFormat = job.defaultPage();
            }
        }
        return pageFormat;
    }

    /**
     * @param pageIndex Current page number.
     * @return The printable data to be used by the printer.
     */
    @Override
    public Printable getPrintable(final int pageIndex) {
        return this;
    }

    /**
     * Prints a single page.
     * @param graphics Current page's drawing context.
     * @param pageFormat Printer page format.
     * @param pageIndex Number of current page.
     * @return Code indicating if this was a valid page.
     */
    @Override
    public int print(final Graphics graphics, final PageFormat pageFormat, final int pageIndex) {

        // Get a 2D drawing context.
        final Graphics2D g2d = GraphicsUtils.antialiasedCopy(graphics);
        final double imageableX = pageFormat.getImageableX();
        final double imageableY = pageFormat.getImageableY();
        final double imageableEndX = imageableX + pageFormat.getImageableWidth();
        final double imageableEndY = imageableY + pageFormat.getImageableHeight();

        // Stay within the imageable area and at least half an inch away from the page edge.
        final double minX = Math.max(imageableX + 2.0, 36.0);
        final double minY = Math.max(imageableY + 2.0, 36.0);
        final double maxX = Math.min(pageFormat.getWidth() - 36.0, imageableEndX - 2.0);
        final double maxY = Math.min(pageFormat.getHeight() - 36.0, imageableEndY - 2.0);

        // Determine which part of the graphic is printed.
        final Rectangle2D.Double orthogonal = new Rectangle2D.Double(minX, minY,
                maxX - minX, maxY - minY);

        // Use the drawing component if one was set.
        int result = Printable.NO_SUCH_PAGE;
        if (document != null) {
            result = printPage(g2d, orthogonal, pageIndex);
        }

        // Get rid of our temporary graphics context.
        g2d.dispose();
        return result;
    }

    /**
     * Encapsulate the printing for a single page.
     * @param g2d Swing graphics context.
     * @param area Area for the text and drawing to fit.
     * @param pageIndex Index of current page.
     * @return Code indicating if this was a valid page.
     */
    private int printPage(final Graphics2D g2d, final Rectangle2D area, final int pageIndex) {

        // The first call renders every page to find where the document ends, then stores the
        // count. Later calls only draw the requested page.
        if (pageCount < 0) {
            // There is no choice but to render the pages to see where the document ends.
            int current = 0;
            g2d.clip(area);
            double offset;
            // A result of -2.0 means the document continues on a next page.
            for (; (offset = document.printPage(g2d, area, current, pageIndex != current)) == -2.0; ++current) {
            }
            // A result of -1.0 means the last attempt produced no page.
            if (offset != -1.0) {
                ++current;
            }
            pageCount = current;
            // The status bar is updated here because the real page count is only known after this
            // first render.
            updateStatus();
        } else if (pageIndex < pageCount) {
            // Paint the current page.
            document.printPage(g2d, area, pageIndex, false);
        }
        return (pageIndex < pageCount) ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
    }

    /** Add a component at the beginning of the upper bar. */
    public void addFirstComponent(final JComponent component) {
        toolBar.addFirstComponent(component);
    }

    /** Add a component second from the beginning of the upper bar. */
    public void addSecondComponent(final JComponent component) {
        toolBar.addSecondComponent(component);
    }
}
