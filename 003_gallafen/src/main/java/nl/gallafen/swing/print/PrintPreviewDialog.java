/*
 * Shows a print preview of a PageSource and also acts as the Pageable and Printable that the
 * printer job prints. Toolbar actions drive page navigation, zoom, page setup and printing on the
 * PagePreview, and updateStatus keeps the status text and navigation buttons in step. The printer
 * job is created lazily by getPrinterJob, which also registers this dialog as its Pageable.
 * pageCount caches the number of pages, with -1 meaning not yet counted; the first paintPage call
 * counts the pages, and reset or pageSetup clear the count again.
 */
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import nl.gallafen.properties.Node;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.RunnableAction;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.zoom.ZoomSelector;
import nl.gallafen.swing.status.StatusBar;
import nl.gallafen.train.swing.common.BaseDialog;
import nl.gallafen.train.swing.MonitorView;
import nl.gallafen.util.Status;

/**
 * A dialog that displays a print preview.
 */
public final class PrintPreviewDialog extends BaseDialog implements Pageable, Printable {
	/**
	 * Page formats are in points, so POINTS_PER_INCH / 2 is the 36-point minimum margin used in
	 * print.
	 */
	private static final double POINTS_PER_INCH = 72.0;
	private final PagePreview preview = new PagePreview(this);
	private final JScrollPane scrollPane = new JScrollPane(preview);
	private final StatusBar statusBar = StatusBar.create();
	private Action previousAction;
	private Action nextAction;
	private Action setupAction;
	private Action printAction;
	private Action zoomInAction;
	private Action zoomOutAction;
	private Action zoomFitAction;
	private final ToolbarPanel toolbar = new ToolbarPanel(true);
	private ZoomSelector zoomControl = new ZoomSelector();
	/**
	 * Null until getPrinterJob runs, and set back to null by reset, so the next print or setup
	 * starts a fresh job.
	 */
	private PrinterJob printerJob = null;
	private PageFormat pageFormat = null;
	private PageSource pageSource = null;
	private double scale = 1.0;
	/**
	 * -1 means the count is unknown; paintPage fills it in the first time a page is printed.
	 */
	private int pageCount = -1;

	/**
	 * Creates a new print preview dialog.
	 * @param owner the main application frame
	 */
	public PrintPreviewDialog(final MonitorView owner) {
		super(owner);
		initUi();
	}

	public double getScale() {
		return scale;
	}

	public void setScale(final double scale) {
		this.scale = scale;
	}

	private void initUi() {
		final Color gray = Color.GRAY;
		preview.setBackground(gray);
		scrollPane.setBackground(gray);
		scrollPane.getViewport().setBackground(gray);
		// The preview reports canvas interaction to PrintPreviewMenu, and the zoom selector sends
		// zoom changes to the preview.
		preview.setInteractionListener(new PrintPreviewMenu(preview));
		zoomControl.setListener(preview);

		// The actions must exist before updateStatus runs, because it enables and disables
		// previousAction and nextAction.
		previousAction = new RunnableAction("main.print.previous", "previous", this::previousPage);
		nextAction = new RunnableAction("main.print.next", "next", this::nextPage);
		printAction = new RunnableAction("main.print", "print", this::printWithDialog);
		setupAction = new RunnableAction("main.print.setup", "setup", this::pageSetup);
		zoomInAction = new RunnableAction("main.zoom.in", "zoom.in", this::zoomIn);
		zoomOutAction = new RunnableAction("main.zoom.out", "zoom.out", this::zoomOut);
		zoomFitAction = new RunnableAction("main.zoom.fit", "zoom", this::zoomFit);
		
		toolbar.addTopAction(previousAction);
		toolbar.addTopAction(nextAction);
		toolbar.addMiddleAction(setupAction);
		toolbar.addMiddleAction(printAction);
		toolbar.addBottomAction(zoomInAction);
		toolbar.addBottomAction(zoomOutAction);
		toolbar.addBottomAction(zoomFitAction);
		toolbar.addBottomComponent(zoomControl.getComponent());

		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Uses the same text that updateStatus shows when there is no current page.
		statusBar.setStatus(Status.of("No page number"));
		final JPanel panel = getContentPanel();
		panel.add(toolbar.getComponent(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(statusBar.getComponent(), BorderLayout.SOUTH);
	}

	public PageSource getPageSource() {
		return pageSource;
	}

	/**
	 * Sets the page printer.
	 * @param pageSource the page printer
	 */
	public void setPageSource(final PageSource pageSource) {
		// Resetting first drops the printer job and page count left over from the previous source
		// and returns to the first page.
		reset();
		this.pageSource = pageSource;
		updatePreview();
	}

	/**
	 * Displays a dialog to change page format parameters, typically orientation.
	 */
	public void pageSetup() {
		// pageDialog returns the dialog's result format, which then replaces the stored one and
		// resizes the preview to it.
		pageFormat = getPrinterJob().pageDialog(pageFormat);
		pageCount = -1; // reset in case pagination is different on changed page format
		preview.resizeToPage(pageFormat);
		updatePreview();
	}

	/**
	 * Redraws the page preview.
	 */
	public void updatePreview() {
		preview.revalidateAndRepaint();
		updateStatus();
	}

	private void updateStatus() {
		final String status;
		// getPageIndex returns the zero-based index, so adding 1 gives the page number shown.
		final int currentPage = preview.getPageIndex() + 1;
		// This local variable is the preview's count, not the field. E.g. index 2 of 5 shows "Page
		// number: 3 of 5" with both buttons enabled; a negative count leaves next enabled.
		final int pageCount = preview.getPageCount();
		if (currentPage > 0) {
			final StringBuilder buffer = new StringBuilder();
			buffer.append("Page number: ").append(currentPage);
			if (pageCount > 0) {
				buffer.append(" of ").append(pageCount);
			}
			status = buffer.toString();
		} else {
			status = "No page number";
		}
		statusBar.setStatus(Status.of(status));
		previousAction.setEnabled(currentPage > 1);
		nextAction.setEnabled(pageCount < 0 || currentPage < pageCount);
	}

	/**
	 * Displays a print dialog, then prints the page.
	 */
	public void printWithDialog() {
		final PrinterJob job = getPrinterJob();
		// A cancelled dialog skips printing; reset runs either way, so the job is not reused.
		if (job.printDialog()) {
			try {
				job.print();
			} catch (PrinterException xc) {
				JOptionPane.showMessageDialog(getContentPanel(), xc.toString(), "Printing problem",
						JOptionPane.ERROR_MESSAGE);
			}
		}
		reset();
	}

	/**
	 * Navigates to the previous page.
	 */
	public void previousPage() {
		// The preview is redrawn only when the page actually changed.
		if (preview.previousPage()) {
			updatePreview();
		}
	}

	/**
	 * Navigates to the next page.
	 */
	public void nextPage() {
		if (preview.nextPage()) {
			updatePreview();
		}
	}

	/**
	 * Enlarges the page image.
	 */
	public void zoomIn() {
		preview.zoomIn();
	}

	/**
	 * Shrinks the page image.
	 */
	public void zoomOut() {
		preview.zoomOut();
	}
	
	/**
	 * Fits the page image to the window.
	 */
	public void zoomFit() {
		preview.fitToWindow();
	}

	public PrinterJob getPrinterJob() {
		// setPageable(this) makes the job ask this dialog for the page count, page format and
		// Printable.
		if (printerJob == null) {
			printerJob = PrinterJob.getPrinterJob();
			if (pageFormat == null) {
				pageFormat = printerJob.defaultPage();
			}
			preview.resizeToPage(pageFormat);
			printerJob.setPageable(this);
		}
		return printerJob;
	}

	/**
	 * Discards the printer job and page count and navigates to the first page.
	 */
	public void reset() {
		printerJob = null;
		pageCount = -1;
		preview.setPageIndex(0);
	}

	@Override
	public int getNumberOfPages() {
		// Until pages have been counted, the source's own estimate is used; with no source the
		// document has 0 pages.
		if (pageCount < 0) {
			return pageSource != null ? pageSource.getPageCount() : 0;
		} else {
			return pageCount;
		}
	}

	@Override
	public PageFormat getPageFormat(final int pageIndex) {
		// Covers a job that already exists while the format is still null, since getPrinterJob
		// only sets the default format when it creates a job.
		if (pageFormat == null) {
			final PrinterJob p = getPrinterJob();
			if (pageFormat == null) {
				pageFormat = p.defaultPage();
			}
		}
		return pageFormat;
	}

	@Override
	public Printable getPrintable(final int pageIndex) {
		// The same object serves every page; print selects the content by pageIndex.
		return this;
	}

	/**
	 * Default printing behavior.
	 * @param g the graphics device
	 * @param pageFormat the logical page format, in points (1/72 inch)
	 * @param pageIndex the zero-based page number
	 */
	@Override
	public int print(final Graphics g, final PageFormat pageFormat, final int pageIndex) {
		final Graphics2D gg = GraphicsUtils.antialiasedCopy(g);
		final double x0 = pageFormat.getImageableX();
		final double y0 = pageFormat.getImageableY();
		final double xn = x0 + pageFormat.getImageableWidth();
		final double yn = y0 + pageFormat.getImageableHeight();
		final double sp = 2.0; // inset from the imageable area
		// The content area stays at least half an inch from the paper edge and 2 points inside the
		// imageable area. E.g. x 18, width 576 on a 612-point page: x1 = max(20, 36) = 36, xm =
		// min(576, 592) = 576.
		final double x1 = Math.max(x0 + sp, POINTS_PER_INCH / 2);
		final double y1 = Math.max(y0 + sp, POINTS_PER_INCH / 2);
		final double xm = Math.min(pageFormat.getWidth() - POINTS_PER_INCH / 2, xn - sp);
		final double ym = Math.min(pageFormat.getHeight() - POINTS_PER_INCH / 2, yn - sp);
		final int result = pageSource != null //
				? paintPage(gg, new Rectangle2D.Double(x1, y1, xm - x1, ym - y1), pageIndex) //
						: Printable.NO_SUCH_PAGE;
		gg.dispose();
		return result;
	}
	
	private int paintPage(final Graphics2D g, final Rectangle2D pageBounds, final int pageNo) {
		int jobSize;
		// Counting mode asks the source for pages 0, 1, … until a result other than CONTINUE,
		// clipped to the page bounds, with measureOnly false only for the requested page, so only
		// that one is drawn. A final DONE adds nothing to the number of CONTINUE results, while
		// any other value adds one.
		if (pageCount < 0) {
			// paint until told to stop
			jobSize = 0;
			g.clip(pageBounds);
			double result;
			while (true) {
				result = pageSource.printPage(g, pageBounds, jobSize, pageNo != jobSize);
				if (result != PageSource.CONTINUE) {
					break;
				}
				jobSize += 1;
			}
			jobSize = jobSize + (result == PageSource.DONE ? 0 : 1);
			pageCount = jobSize;
			updateStatus();
		} else if (pageNo < pageCount) {
			// Once the count is known, only pages inside it are painted.
			pageSource.printPage(g, pageBounds, pageNo, false);
		}
		// The answer depends on the cached count, so a page past the end gives NO_SUCH_PAGE and
		// the job stops.
		return pageNo < pageCount ? Printable.PAGE_EXISTS : Printable.NO_SUCH_PAGE;
	}
	
	/**
	 * Structure changes only affect the toolbar.
	 */
	@Override
	public void childAdded(final Node parent) {
		toolbar.childAdded(parent);
	}
	
	@Override
	public void childRemoved(final Node node) {
		toolbar.childRemoved(node);
	}
	
}
