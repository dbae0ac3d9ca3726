/*
 * Passes single clicks on the control icon to the panel's handleClick. Clicks are passed only
 * while the panel reports a user change.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter {
    final TrainControlPanel owner;

    ClickListener(TrainControlPanel panel) {
        super();
        owner = panel;
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        if (owner.isUserChange()) {
            owner.handleClick(me);
        }
    }
}
