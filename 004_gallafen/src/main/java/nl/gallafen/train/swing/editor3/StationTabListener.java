package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class StationTabListener implements ChangeListener {
    final BlockEditor owner;


    StationTabListener(BlockEditor owner) {
        this.owner = owner;
    }


    @Override
    public void stateChanged(ChangeEvent e) {
        // only update the station tab while the editor is active
        if (owner.isActive()) {
            owner.applyStation(owner.getStation());
            owner.notifyChanged();
        }
    }
}
