/*
 * Select-none button listener. It runs the owning panel's selectNone, which clears every row flag
 * through DeselectFilter.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectNoneListener implements ActionListener {
    final ItemTablePanel owner;

    SelectNoneListener(ItemTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.selectNone();
    }
}
