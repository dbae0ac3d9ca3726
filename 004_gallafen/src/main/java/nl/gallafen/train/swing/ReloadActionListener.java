/*
 * Action listener whose every click calls the frame's showLicenseDialog; the event itself is not
 * inspected.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ReloadActionListener implements ActionListener {
    final TrainControlFrame owner;

    ReloadActionListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.showLicenseDialog();
    }
    
    
}
