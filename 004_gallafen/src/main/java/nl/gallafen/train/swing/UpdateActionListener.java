/*
 * Action listener whose every click calls the frame's saveDocument; the event's source and command
 * are ignored.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class UpdateActionListener implements ActionListener {
    final TrainControlFrame owner;

    UpdateActionListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.saveDocument();
    }
    
    
}
