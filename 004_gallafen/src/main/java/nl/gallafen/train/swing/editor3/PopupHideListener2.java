package nl.gallafen.train.swing.editor3;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

/**
 * Listener that notifies the editor when one of its popup menus is hidden.
 */
class PopupHideListener2 extends PopupMenuAdapter {

	final LocomotiveEditor owner;

	PopupHideListener2(LocomotiveEditor editor) {
		owner = editor;
	}

	/**
	 * This method is invoked when the popup menu is about to be hidden.
	 *
	 * @param event the event that occurred.
	 */
	@Override
	public void popupMenuWillBecomeInvisible(PopupMenuEvent event) {
		// Called when the selector or mode combo popup closes; the return value is discarded.
		owner.focusControlPanel();
	}
}
