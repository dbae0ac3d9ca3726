/*
 * Action listener whose every click calls the frame's powerOn; nothing from the event is used.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener implements ActionListener {
    final TrainControlFrame owner;

    ResetActionListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.powerOn();
    }
    
    
}
