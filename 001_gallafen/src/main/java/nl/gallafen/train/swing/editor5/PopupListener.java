/*
 * Returns focus to the panel's content whenever a popup menu it is registered on closes: the lane
 * combo's menu or decoderMode's.
 */
package nl.gallafen.train.swing.editor5;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupListener extends PopupMenuAdapter {
    final TrainControlPanel owner;

    PopupListener(TrainControlPanel panel) {
        owner = panel;
    }
    
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
        owner.restoreFocus();
    }
}
