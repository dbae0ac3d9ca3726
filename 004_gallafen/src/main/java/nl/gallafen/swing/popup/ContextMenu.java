package nl.gallafen.swing.popup;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import nl.gallafen.swing.GridBagUtil;
import nl.gallafen.swing.zoom.ZoomablePanel;

/**
 * Wraps a JPopupMenu so items, separators and titles can be added before showing it at a plain or
 * zoom-scaled position.
 */
public class ContextMenu {
	
	private final JPopupMenu popupMenu = new JPopupMenu();
	
	/** Define a title for this popup.
	 * @param title the title. */
	public void setTitle(final String title) {
		popupMenu.setLabel(title);
	}
	
	/** Add a component, separated from the rest by a line if necessary.
	 * @param component a component to add. */
	public void addItemWithSeparator(final JComponent component) {
		// A separator goes in only when something is already present, so a menu never starts with
		// a line.
		if (popupMenu.getComponentCount() > 0) {
			addSeparator();
		}
		popupMenu.add(component);
	}
	
	/** Add a separator. */
	public void addSeparator() {
		popupMenu.addSeparator();
	}
	
	/** Add a component at the end of this menu.
	 * @param component a component to add. */
	public void addItem(final JComponent component) {
		popupMenu.add(component);
	}

	/** @return the font to use. */
	public Font getFont() {
		return GridBagUtil.smallFontOf(popupMenu);
	}

	/** Show the popup menu at a scaled position of a zoomable component. The coordinates will be multiplied
	 * by the current zoom factor.
	 * @param zoomable the container where the menu must appear.
	 * @param x the X coordinate.
	 * @param y the Y coordinate. */
	public void showScaled(final ZoomablePanel zoomable, final int x, final int y) {
		// Example: at zoom 1.5 the point (10, 20) becomes (15, 30); Math.round on a float yields
		// an int.
		final float scale = (float) zoomable.getZoom();
		showAt((Component) zoomable, Math.round(scale * x), Math.round(scale * y));
	}
	
	/** Show the popup menu at a position of a component.
	 * @param component the component where the menu must appear.
	 * @param x the X coordinate.
	 * @param y the Y coordinate. */
	public void showAt(final Component component, final int x, final int y) {
		// An empty menu is never shown, so callers may call this whether or not items were added.
		if (popupMenu.getComponentCount() > 0) {
			popupMenu.show(component, x, y);
		}
	}
}
