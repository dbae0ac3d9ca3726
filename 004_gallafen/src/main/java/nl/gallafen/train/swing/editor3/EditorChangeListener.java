/*
 * Commits the block selector's chosen item to the selected table row on each change, but only
 * while the owning panel is active.
 */
package nl.gallafen.train.swing.editor3;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class EditorChangeListener implements ChangeListener {
    final BlockTablePanel owner;


    EditorChangeListener(BlockTablePanel owner) {
        this.owner = owner;
    }


    public void stateChanged(ChangeEvent e) {
        if (owner.isActive()) {
            owner.commitEdit();
        }
    }
}
