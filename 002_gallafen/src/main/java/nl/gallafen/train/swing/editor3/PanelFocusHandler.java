package nl.gallafen.train.swing.editor3;

import javax.swing.JPopupMenu;

/**
 * A vehicle page of the train window as the window sees it when it moves the focus between its
 * tabs: the page takes the focus, tells whether it holds it, and shares the window's popup menu.
 */
public interface PanelFocusHandler {

	/**
	 * Shows the given popup menu on the parts of the page that have one.
	 */
	void attachPopupMenu(JPopupMenu popupMenu);

	/**
	 * Gives the focus to the page's tab.
	 *
	 * @return whether the tab could take the focus
	 */
	boolean requestFocusOnTab();

	/**
	 * @return whether the focus is on the page or inside it
	 */
	boolean hasFocusWithin();

	/**
	 * @return whether the page shows no vehicle
	 */
	boolean isVehicleEmpty();

	/**
	 * The window closes the page.
	 */
	void onClose();
}
