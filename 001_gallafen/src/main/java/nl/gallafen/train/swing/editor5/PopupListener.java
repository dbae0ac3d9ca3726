package nl.gallafen.train.swing.editor5;

import javax.swing.event.PopupMenuEvent;

import nl.gallafen.swing.event.PopupMenuAdapter;

class PopupListener extends PopupMenuAdapter {
    final TrainControlPanel owner;

    PopupListener(TrainControlPanel tcp) {
        owner = tcp;
    }
    
    @Override
    public void popupMenuWillBecomeInvisible(PopupMenuEvent pme) {
        owner.restoreFocus();
    }
}
