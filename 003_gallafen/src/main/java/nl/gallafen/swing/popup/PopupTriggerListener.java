/*
 * Opens a popup menu when a mouse event is the platform's popup trigger on an enabled component.
 * On a JTable it first moves the row and column selection to the cell under the pointer. It then
 * runs the onSingleClick hook and shows the menu, shifted so that it stays inside the screen
 * bounds of the component's graphics configuration. For click counts other than one it calls
 * onOtherClick, which by default does the same.
 */
package nl.gallafen.swing.popup;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * A listener that opens a pop up on a popup trigger mouse event.
 */
public class PopupTriggerListener extends MouseAdapter {
	private final JPopupMenu popupMenu;

	public PopupTriggerListener(final JPopupMenu menu) {
		popupMenu = menu;
	}

	/**
	 * Both press and release are checked because isPopupTrigger is true on press on some platforms
	 * and on release on others.
	 */
	@Override
	public void mousePressed(final MouseEvent event) {
		handlePopupTrigger(event);
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		handlePopupTrigger(event);
	}

	private void handlePopupTrigger(final MouseEvent event) {
		if (event.isPopupTrigger() && event.getComponent().isEnabled()) {
			selectRowUnderPoint(event);
			if (event.getClickCount() == 1) {
				onSingleClick(event);
				showPopupAt(event);
			} else {
				onOtherClick(event);
			}
		}
	}

	private static void selectRowUnderPoint(final MouseEvent event) {
		final Component component = event.getComponent();
		if (component instanceof JTable) {
			final JTable table = (JTable) component;
			final Point point = event.getPoint();
			if (table.getRowSelectionAllowed()) {
				final int row = table.rowAtPoint(point);
				if (row >= 0) {
					final ListSelectionModel selectionModel = table.getSelectionModel();
					// An already selected row is left alone, so a popup opened inside a multi-row
					// selection keeps the whole selection.
					if (!selectionModel.isSelectedIndex(row)) {
						selectionModel.setSelectionInterval(row, row);
					}
				}
			}
			if (table.getColumnSelectionAllowed()) {
				final int column = table.columnAtPoint(point);
				if (column >= 0) {
					final ListSelectionModel selectionModel = table.getColumnModel().getSelectionModel();
					if (!selectionModel.isSelectedIndex(column)) {
						selectionModel.setSelectionInterval(column, column);
					}
				}
			}
		}
	}

	private void showPopupAt(final MouseEvent event) {
		final Component component = event.getComponent();
		final Point p = component.getLocationOnScreen();
		final Rectangle screenBounds = component.getGraphicsConfiguration().getBounds();
		int dx = event.getX();
		int dy = event.getY();
		// Keeps the menu's right edge on screen, e.g. screen 0..1920, component at p.x 1800, click
		// x 50, menu width 150: 2000 > 1920, so dx becomes 1920 - 1800 - 150 = -30.
		if ((dx + p.x + popupMenu.getWidth()) > (screenBounds.x + screenBounds.width)) {
			dx = screenBounds.x + screenBounds.width - p.x - popupMenu.getWidth();
		}
		if ((dy + p.y + popupMenu.getHeight()) > (screenBounds.y + screenBounds.height)) {
			dy = screenBounds.y + screenBounds.height - p.y - popupMenu.getHeight();
		}
		popupMenu.show(component, dx, dy);
	}

	/**
	 * Subclass hook that runs before the menu is shown; the default does nothing.
	 */
	protected void onSingleClick(final MouseEvent event) {
		// default is no action
	}

	/**
	 * Multi-click triggers behave like single clicks unless a subclass overrides this.
	 */
	protected void onOtherClick(final MouseEvent event) {
		onSingleClick(event);
		showPopupAt(event);
	}
}
