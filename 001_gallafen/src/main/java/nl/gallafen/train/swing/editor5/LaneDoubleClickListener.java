/*
 * Calls finish on the lane panel's task when its title label gets a double click.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class LaneDoubleClickListener extends MouseAdapter {

    final LanePanel panel;
    
    LaneDoubleClickListener(LanePanel panel) {
        super();
        this.panel = panel;
    }

    /**
     * @see java.awt.event.MouseAdapter#mouseClicked(java.awt.event.MouseEvent)
     */
    @Override
    public void mouseClicked(MouseEvent event) {
        // Only a count of exactly two acts, so a triple click does not finish again.
        if(event.getClickCount() == 2) {
            this.panel.getCallback().finish();
        }
    }
}
