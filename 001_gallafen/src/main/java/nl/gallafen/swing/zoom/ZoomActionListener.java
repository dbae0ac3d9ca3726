/*
 * Forwards each action event to its owning ZoomBox, which applies its selection only while it
 * reports itself active.
 */
package nl.gallafen.swing.zoom;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ZoomActionListener implements ActionListener {

    final ZoomBox owner;

    ZoomActionListener(ZoomBox owner) {
        this.owner = owner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (owner.isActive()) {
            owner.applySelection();
        }
    }

}
