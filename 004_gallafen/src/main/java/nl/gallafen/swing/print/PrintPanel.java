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
import javax.swing.ScrollPaneConstants;

import nl.gallafen.common.Status;
import nl.gallafen.common.config.ConfigElement;
import nl.gallafen.common.config.Configurable;
import nl.gallafen.swing.BaseController;
import nl.gallafen.swing.GraphicsUtils;
import nl.gallafen.swing.ToolbarPanel;
import nl.gallafen.swing.UserInterface;
import nl.gallafen.swing.monitor.StatusPanel;
import nl.gallafen.swing.zoom.ZoomSelector;

/** Displays a page of a document and keeps track of which page a user is viewing. */
public class PrintPanel extends BaseController implements Pageable, Printable, Configurable {

	private static final long serialVersionUID = 6332984995963449755L;
	private static final double POINTS_PER_INCH = 72;

	private final JPanel panel = new JPanel();
	/**
	 * The preview reads its pages back from this panel, which acts as its Pageable.
	 */
	private final PrintPreviewPanel pagePreview = new PrintPreviewPanel(this);
	private final JScrollPane scrollPane = new JScrollPane(pagePreview);

	private final StatusPanel statusBar = StatusPanel.createEmpty();

	private Action previousAction;
	private Action nextAction;
	private Action printAction;
	private Action setupAction;
	private Action zoomInAction;
	private Action zoomOutAction;
	private Action zoomFitAction;
	private final ToolbarPanel toolBar = new ToolbarPanel(true);

	private ZoomSelector zoomModel = new ZoomSelector();

	private PrinterJob printerJob = null;
	private PageFormat pageFormat = null;
	private PrintableDocument document = null;
	private double zoom = 1.0;
	private int pageCount = -1;

	/** Create a panel for viewing and printing with page breaks.
	 * @param userInterface this panel's managing class. */
	public PrintPanel(final UserInterface userInterface) {
		super(userInterface);
		initLayout();
	}

	/** @return the zoom factor applied to the document image */
	public double getZoom() {
		return zoom;
	}

	/** Set the zoom factor applied to the document image.
	 * @param zoom the factor to set. */
	public void setZoom(final double zoom) {
		this.zoom = zoom;
	}

	/** {@inheritDoc} */
	@Override
	public JComponent getComponent() {
		return panel;
	}
	
	private void initLayout() {
		final Color paintColor = Color.GRAY;
		pagePreview.setBackground(paintColor);
		scrollPane.setBackground(paintColor);
		scrollPane.getViewport().setBackground(paintColor);
		pagePreview.setMouseHandler(new PrintShortcut(pagePreview));
		zoomModel.setListener(pagePreview);
		previousAction = new PreviousPageAction(this, "main.print.previous", "image.icon.previous");
		nextAction = new NextPageAction(this, "main.print.next", "image.icon.next");
		printAction = new PrintAction(this, "main.print", "image.icon.print");
		setupAction = new PageSetupAction(this, "main.print.setup", "image.icon.setup");
		zoomInAction = new ZoomInAction(this, "main.zoom.in", "image.icon.zoom.in");
		zoomOutAction = new ZoomOutAction(this, "main.zoom.out", "image.icon.zoom.out");
		zoomFitAction = new ZoomFitAction(this, "main.zoom.fit", "image.icon.zoom");
		toolBar.addTopAction(previousAction);
		toolBar.addTopAction(nextAction);
		toolBar.addMiddleAction(setupAction);
		toolBar.addMiddleAction(printAction);
		toolBar.addBottomAction(zoomInAction);
		toolBar.addBottomAction(zoomOutAction);
		toolBar.addBottomAction(zoomFitAction);
		toolBar.addBottomComponent(zoomModel.getComponent());
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		// The status text here is replaced by updateStatus after the first refresh.
		statusBar.showMessage(Status.of("No page number"));
		panel.setLayout(new BorderLayout());
		panel.add(toolBar.getComponent(), BorderLayout.NORTH);
		panel.add(scrollPane, BorderLayout.CENTER);
		panel.add(statusBar.getComponent(), BorderLayout.SOUTH);
	}
	
	/** @return the document whose pages to print. */
	public PrintableDocument getDocument() {
		return document;
	}

	/** Set the document to print.
	 * @param document the document to print. */
	public void setDocument(final PrintableDocument document) {
		// Resetting first drops the cached page count and returns to page one before the new
		// document shows.
		resetPrinter();
		this.document = document;
		refresh();
	}

	/** Show the standard page setup dialog and apply the chosen page format. */
	public void pageSetup() {
		pageFormat = getPrinterJob().pageDialog(pageFormat);
		// A new page format invalidates the counted pages, which are recounted on the next print.
		pageCount = -1;
		pagePreview.resizeToPage(pageFormat);
		refresh();
	}

	/** Display a changed page and some status information. */
	public void refresh() {
		pagePreview.refreshView();
		updateStatus();
	}

	/** Display status changes like the current page number. */
	private void updateStatus() {
		final int pageIdx = pagePreview.getPageIndex();
		final int pageNum = pageIdx + 1;
		// -1 while the count is still unknown, which keeps the next action enabled.
		final int pages = pagePreview.getPageCount();
		final String message;
		if (pageNum > 0) {
			final StringBuilder text = new StringBuilder();
			text.append("Page number: ");
			text.append(pageNum);
			if (pages > 0) {
				text.append(" of ");
				text.append(pages);
			}
			message = text.toString();
		}
		else {
			message = "No page number";
		}
		statusBar.showMessage(Status.of(message));
		previousAction.setEnabled(pageNum > 1);
		// An unknown count (negative) always allows moving forward.
		nextAction.setEnabled(pages < 0 || pageNum < pages);
	}

	/** Print the document after showing the print dialog. */
	public void print2() {
		final PrinterJob job = getPrinterJob();
		if (job.printDialog()) {
			try {
				job.print();
			}
			catch (final PrinterException ex) {
				JOptionPane.showMessageDialog(panel, ex.toString(), "Printing problem", JOptionPane.ERROR_MESSAGE);
			}
		}
		// The job is dropped after each print attempt, cancelled or not, so the next print starts
		// fresh.
		resetPrinter();
	}

	/** Show the previous page. */
	public void previousPage() {
		if (pagePreview.previousPage()) {
			refresh();
		}
	}

	/** Show the next page. */
	public void nextPage() {
		if (pagePreview.nextPage()) {
			refresh();
		}
	}

	/** Scale up the print preview. */
	public void zoomIn() {
		pagePreview.zoomIn();
	}

	/** Scale down the print preview. */
	public void zoomOut() {
		pagePreview.zoomOut();
	}

	/** Fit the print preview. */
	public void zoomFit() {
		pagePreview.zoomFit();
	}

	/** @return the top-level class that manages printing tasks. */
	public PrinterJob getPrinterJob() {
		if (printerJob == null) {
			printerJob = PrinterJob.getPrinterJob();
			// A format chosen earlier in page setup outlives the job and is not overwritten.
			if (pageFormat == null) {
				pageFormat = printerJob.defaultPage();
			}
			pagePreview.resizeToPage(pageFormat);
			// The job asks this panel for pages, formats and printables.
			printerJob.setPageable(this);
		}
		return printerJob;
	}

	/** Reset a printer job class that has become invalid. */
	public void resetPrinter() {
		// Only the job is dropped; the page format survives so page setup choices persist.
		printerJob = null;
		pageCount = -1;
		pagePreview.setPageIndex(0);
	}

	/** {@inheritDoc} */
	@Override
	public int getNumberOfPages() {
		// While the count is unknown the document's own count is used, 0 when there is no
		// document.
		if (pageCount < 0) {
			return document != null ? document.getPageCount() : 0;
		}
		return pageCount;
	}

	/** {@inheritDoc} */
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

	/** {@inheritDoc} */
	@Override
	public Printable getPrintable(final int pageIndex) {
		// Every page is drawn by this one Printable, which selects the page by index.
		return this;
	}

	/** Print the page with given index.
	 * @param g the object to draw to.
	 * @param format the page layout.
	 * @param pageIndex the index of the page to print.
	 * @return <code>PAGE_EXISTS</code> to indicate that the page was rendered,
	 * <code>NO_SUCH_PAGE</code> to indicate that pageIndex specifies a non-existent page. */
	@Override
	public int print(final Graphics g, final PageFormat format, final int pageIndex) {
		final Graphics2D g2d = GraphicsUtils.antialiasedCopy(g);
		// Set page borders to minimum of 0.5 inch.
		final double px = format.getImageableX();
		final double py = format.getImageableY();
		final double x2 = px + format.getImageableWidth();
		final double y2 = py + format.getImageableHeight();
		// Margins are at least 0.5 inch (36 points) and 2 points inside the imageable area.
		// Example: imageable X of 18 gives x1 = max(20, 36) = 36.
		final double x1 = Math.max(px + 2.0, 0.5 * POINTS_PER_INCH);
		final double y1 = Math.max(py + 2.0, 0.5 * POINTS_PER_INCH);
		// The right and bottom edges also keep 36 points from the paper edge and 2 points inside
		// the imageable area.
		final double w = Math.min(format.getWidth() - 0.5 * POINTS_PER_INCH, x2 - 2.0) - x1;
		final double h = Math.min(format.getHeight() - 0.5 * POINTS_PER_INCH, y2 - 2.0) - y1;
		final Rectangle2D bodyRect = new Rectangle2D.Double(x1, y1, w, h);
		// Without a document every index reports NO_SUCH_PAGE, which ends a print job at once.
		final int returnValue = document != null ? printPage(g2d, bodyRect, pageIndex) : NO_SUCH_PAGE;
		g2d.dispose();
		return returnValue;
	}

	/** Call the document to print the requested page. While the page count is not known yet,
	 * all pages are passed to the document to count them.
	 * @param g the object to draw to.
	 * @param pageRect the page rectangle containing the printable area.
	 * @param pageIndex page index to print.
	 * @return <code>PAGE_EXISTS</code> to indicate that the page was rendered,
	 * <code>NO_SUCH_PAGE</code> to indicate that pageIndex specifies a non-existent page. */
	private int printPage(final Graphics2D g, final Rectangle2D pageRect, final int pageIndex) {
		// First call after a reset: the document runs through all pages, drawing only the
		// requested one and just counting the others, so the total becomes known.
		if (pageCount < 0) {
			int printedPageCount = 0;
			g.clip(pageRect);
			double pageStatus;
			while ((pageStatus = document.printPage(g, pageRect, printedPageCount,
					pageIndex != printedPageCount)) == PrintableDocument.MORE_PAGES) {
				printedPageCount++;
			}
			// Any status other than LAST_PAGE still counts the page on which the loop stopped.
			if (pageStatus != PrintableDocument.LAST_PAGE) {
				printedPageCount++;
			}
			pageCount = printedPageCount;
			updateStatus();
		}
		else if (pageIndex < pageCount) {
			document.printPage(g, pageRect, pageIndex, false);
		}
		// Indexes from the cached count onward end the job.
		return pageIndex < pageCount ? PAGE_EXISTS : NO_SUCH_PAGE;
	}

	/** {@inheritDoc} */
	public void addListener(final ConfigElement parent) {
		// The toolbar layout is restored from the configuration when listening starts and saved
		// when it stops.
		toolBar.childAdded(parent.getNode());
	}

	/** {@inheritDoc} */
	public void removeListener(final ConfigElement parent) {
		toolBar.childRemoved(parent.getNode());
	}

	/** Restores the state; same as addListener. */
	@Override
	public void loadState(ConfigElement node) {
		addListener(node);
	}

	/** Saves the state; same as removeListener. */
	@Override
	public void saveState(ConfigElement node) {
		removeListener(node);
	}
}
