/*
 * Action listener whose every click calls the frame's toggleVisibility, whatever the event's
 * source or command.
 */
package nl.gallafen.train.swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RefreshActionListener implements ActionListener {
    final TrainControlFrame owner;

    RefreshActionListener(TrainControlFrame owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.toggleVisibility();
    }
    
    
}
