package nl.gallafen.train.swing;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import nl.gallafen.swing.zoom.ZoomableComponent;
import nl.gallafen.train.swing.editor5.AbstractMouseHandler;

/**
 * A zoomable panel that draws its content in columns and rows: the number of columns can be
 * changed, the content is scrolled into view cell by cell, and addresses are shown absolute or
 * relative to the first one. Sizes are in content units, which the zoom scales.
 */
public abstract class BasePanel extends ZoomableComponent {

	private static final long serialVersionUID = 1L;

	/** The number of columns of a new panel. */
	private static final int DEFAULT_COLUMNS = 8;

	protected Font font;

	protected Color backgroundColor = Color.WHITE;

	protected Color labelColor = Color.BLACK;

	protected Color countColor = Color.BLUE;

	private int columnCount = DEFAULT_COLUMNS;

	private boolean addressRelative;

	private AbstractMouseHandler handler;

	protected BasePanel(double scale) {
		super(scale);
		final Font base = UIManager.getFont("Label.font");
		font = (base != null) ? base : new Font(Font.DIALOG, Font.PLAIN, 12);
	}

	/**
	 * Lets the handler take the mouse events of the content; an earlier handler is let go.
	 */
	public void installHandler(AbstractMouseHandler mouseHandler) {
		if (handler != null && handler != mouseHandler) {
			handler.detach();
		}
		handler = mouseHandler;
		setHandler(mouseHandler);
	}

	/**
	 * @return the handler that takes the mouse events of the panel
	 */
	public abstract AbstractMouseHandler getAccessible();

	@Override
	public AbstractMouseHandler getContent() {
		return getAccessible();
	}

	public int getColumnCount() {
		return columnCount;
	}

	/**
	 * Sets the number of columns, at least one, and lays the content out again.
	 */
	public void setColumnCount(int count) {
		final int columns = Math.max(1, count);
		if (columns != columnCount) {
			columnCount = columns;
			updateLayout();
		}
	}

	public void increaseColumnCount() {
		setColumnCount(columnCount + 1);
	}

	public void decreaseColumnCount() {
		setColumnCount(columnCount - 1);
	}

	public void increaseRowCount() {
		addRow();
	}

	public void decreaseRowCount() {
		removeRow();
	}

	protected abstract void addRow();

	protected abstract void removeRow();

	/**
	 * @return whether addresses are shown relative to the first address of the panel
	 */
	public boolean isAddressMode() {
		return addressRelative;
	}

	public void setAddressRelative(boolean relative) {
		if (relative != addressRelative) {
			addressRelative = relative;
			repaint();
		}
	}

	public void toggleAddressMode() {
		setAddressRelative(!addressRelative);
	}

	/**
	 * Sizes the window of the panel to fit its content.
	 */
	public void fitWindow() {
		final Window window = SwingUtilities.getWindowAncestor(this);
		if (window != null) {
			window.pack();
		}
	}

	/**
	 * Sets the size of the content in content units.
	 */
	protected void setContentSize(int width, int height) {
		setUnitSize(width, height);
	}

	/**
	 * Sets the size of the content when it changed, and draws the panel again.
	 */
	protected void resizeContent(int width, int height) {
		updateUnitSize(width, height);
	}

	@Override
	protected int getContentWidth() {
		return getUnitWidth();
	}

	@Override
	protected int getContentHeight() {
		return getUnitHeight();
	}

	/**
	 * Scrolls the given area of the content, in content units, into view.
	 */
	protected void scrollTo(int x, int y, int width, int height) {
		final double scale = getScale();
		scrollRectToVisible(new Rectangle((int) (x * scale), (int) (y * scale),
				(int) Math.ceil(width * scale), (int) Math.ceil(height * scale)));
	}

	/**
	 * Scrolls to the top left corner of the content.
	 */
	protected void scrollToStart() {
		scrollRectToVisible(new Rectangle(0, 0, 1, 1));
	}

	/**
	 * Lays the content out for the given width; the panel itself has nothing to lay out.
	 */
	protected void layout(int width) {
	}

	@Override
	public void updateLayout() {
		layout(getWidth());
		repaint();
	}

	protected abstract int getColumnWidth();

	protected abstract int getRowHeight();

	protected abstract int getPreferredWidth();

	protected abstract int getPreferredHeight();

	/**
	 * Lets go of the mouse handler.
	 */
	public void dispose() {
		installHandler(null);
	}
}
