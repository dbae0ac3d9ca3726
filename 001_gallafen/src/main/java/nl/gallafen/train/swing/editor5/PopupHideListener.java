/*
 * Returns focus to the host whenever a popup menu hides, whether an item was chosen or the menu
 * was cancelled.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupHideListener extends PopupMenuAdapter {

    final TrainController host;

    PopupHideListener(TrainController host) {
        this.host = host;
    }

	public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
        host.refocus();
    }

}
