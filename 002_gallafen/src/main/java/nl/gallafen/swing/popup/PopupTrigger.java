package nl.gallafen.swing.popup;

import javax.swing.JPopupMenu;

/**
 * Shows a popup menu at the mouse on the platform's popup trigger, on whatever component it
 * listens to.
 */
public class PopupTrigger extends PopupMouseListener {

	public PopupTrigger(final JPopupMenu popupMenu) {
		super(popupMenu);
	}
}
