/*
 * Content panel of the item grid that keeps its width locked to the scroll viewport and scrolls
 * vertically, by unit or block alike, one cell height at a time, as computed by the owning grid.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;

final class ScrollableGridPanel extends JPanel implements Scrollable {

	private static final long serialVersionUID = 7993592201971707460L;

	final ItemGrid grid;

	ScrollableGridPanel(ItemGrid grid) {
		super();
		this.grid = grid;
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		return getPreferredSize();
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return grid.getCellHeight();
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return grid.getCellHeight();
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// Tracking the width, together with the disabled horizontal bar, makes cells shrink to the
		// viewport width instead of scrolling sideways.
		return true;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		return false;
	}
}
