/*
 * Shows a popup menu for mouse presses or releases that count as a popup trigger. On a table it
 * first moves the selection to the clicked cell, then calls a subclass hook, then shows the menu
 * moved back inside the screen bounds.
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

public class PopupTriggerListener extends MouseAdapter {
	
	private final JPopupMenu popupMenu;

	public PopupTriggerListener(final JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		handlePopup(event);
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		handlePopup(event);
	}

	/**
	 * Called from both press and release because platforms differ on which event carries the
	 * trigger.
	 */
	private void handlePopup(final MouseEvent event) {
		if (event.isPopupTrigger()) {
			selectRowUnderCursor(event);
			onPopupTrigger(event);
			showMenuAt(event);
		}
	}

	private void selectRowUnderCursor(final MouseEvent event) {
		Component component = event.getComponent();
		if (component instanceof JTable) {
			final JTable table = (JTable) component;
			final Point point = event.getPoint();
			final int rowIndex = table.rowAtPoint(point);
			final int columnIndex = table.columnAtPoint(point);
			if (rowIndex >= 0 && columnIndex >= 0) {
				final ListSelectionModel rowSelectionModel = table.getSelectionModel();
				final ListSelectionModel columnSelectionModel = table.getColumnModel().getSelectionModel();
				// Reselect only when the clicked cell is not yet selected, so a right-click inside
				// a multi-selection keeps it.
				if (!rowSelectionModel.isSelectedIndex(rowIndex) || !columnSelectionModel.isSelectedIndex(columnIndex)) {
					rowSelectionModel.setSelectionInterval(rowIndex, rowIndex);
					columnSelectionModel.setSelectionInterval(columnIndex, columnIndex);
				}
			}
		}
	}

	private void showMenuAt(final MouseEvent event) {
		Component component = event.getComponent();
		Point componentXY = component.getLocationOnScreen();
		Rectangle componentBounds = component.getGraphicsConfiguration().getBounds();
		int x = event.getX();
		int y = event.getY();
		// Example: screen right edge 1920, component at 1800, menu width 150, click at 50 gives
		// 2000 > 1920, so x becomes -30.
		if (x + componentXY.x + popupMenu.getWidth() > componentBounds.x + componentBounds.width) {
			x = componentBounds.x + componentBounds.width - componentXY.x - popupMenu.getWidth();
		}
		if (y + componentXY.y + popupMenu.getHeight() > componentBounds.y + componentBounds.height) {
			y = componentBounds.y + componentBounds.height - componentXY.y - popupMenu.getHeight();
		}
		popupMenu.show(component, x, y);
	}

	/**
	 * Runs after the selection change and before showing, so a subclass can adjust the menu to
	 * that selection.
	 */
	protected void onPopupTrigger(final MouseEvent event) {}
}
