/*
 * Select-all button listener. It runs the owning panel's selectAll, which sets the flag of every
 * row through SelectFilter.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectAllListener implements ActionListener {
    final ItemTablePanel owner;

    SelectAllListener(ItemTablePanel owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.selectAll();
    }
}
