/*
 * Routes mouse clicks to the host. Alt+Shift clicks take precedence, so an Alt+Shift double click
 * never reaches handleDoubleClick.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener5 extends MouseAdapter {

    final TrainController host;

    DoubleClickListener5(TrainController host) {
        this.host = host;
    }

	public void mouseClicked(MouseEvent e) {
		if (e.isAltDown() && e.isShiftDown()) {
            host.handleAltShiftClick();
        }	
		else if (e.getClickCount() == 2) {
			host.handleDoubleClick();
		}
	}

}
