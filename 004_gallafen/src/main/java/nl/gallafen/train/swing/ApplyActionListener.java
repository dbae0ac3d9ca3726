/*
 * Apply-button handler: each click calls saveTabs on the SwitchboardController held by the owning
 * dialog, and nothing else.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyActionListener implements ActionListener {
    final ApplyButtonBarDialog owner;

    ApplyActionListener(ApplyButtonBarDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.settings.saveTabs();
    }
    
    
}
