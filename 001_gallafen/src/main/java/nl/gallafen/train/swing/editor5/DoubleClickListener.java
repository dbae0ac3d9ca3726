/*
 * On a double click on the route value, resets the shown car's route state. Holding Shift also
 * halts the car.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter {
    final TrainControlPanel owner;

    DoubleClickListener(TrainControlPanel panel) {
        super();
        owner = panel;
    }
    
    @Override
    public void mouseClicked(MouseEvent me) {
        if (me.getClickCount() == 2) {
            owner.clearRouteState(me.isShiftDown());
        }
    }
}
