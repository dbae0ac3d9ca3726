package nl.gallafen.swing.popup;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu at the mouse on the platform's popup trigger. The trigger comes with the
 * press on some systems and with the release on others, so both are checked.
 */
public class PopupMouseListener extends MouseAdapter {

	private final JPopupMenu popupMenu;

	public PopupMouseListener(final JPopupMenu popupMenu) {
		this.popupMenu = popupMenu;
	}

	public final JPopupMenu getPopupMenu() {
		return popupMenu;
	}

	@Override
	public void mousePressed(final MouseEvent event) {
		if (event.isPopupTrigger()) {
			handlePopup(event);
		}
	}

	@Override
	public void mouseReleased(final MouseEvent event) {
		if (event.isPopupTrigger()) {
			handlePopup(event);
		}
	}

	/**
	 * Shows the menu at the mouse position, after {@link #beforeShow(MouseEvent)}; subclasses that
	 * show the menu their own way override this.
	 */
	protected void handlePopup(final MouseEvent event) {
		beforeShow(event);
		popupMenu.show(event.getComponent(), event.getX(), event.getY());
	}

	/**
	 * Hook run just before the menu shows, e.g. to enable its actions; does nothing by default.
	 */
	protected void beforeShow(final MouseEvent event) {
	}
}
