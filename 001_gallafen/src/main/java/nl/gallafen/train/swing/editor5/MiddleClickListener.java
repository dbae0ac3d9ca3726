/*
 * Refocuses the host on every mouse press, then passes a middle-button press to handleMiddleClick
 * if the host accepts it.
 */
package nl.gallafen.train.swing.editor5;

import java.awt.MouseInfo;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class MiddleClickListener extends MouseAdapter {

	private final int buttonCount;

    final TrainController host;

    MiddleClickListener(TrainController host) {
		// Read once; when fewer than three buttons are reported, middle presses are ignored.
		buttonCount = MouseInfo.getNumberOfButtons();
        this.host = host;
    }

	public void mousePressed(MouseEvent e) {
        host.refocus();
		if ((buttonCount >= 3) 
		&&  (e.getButton() == MouseEvent.BUTTON2)) {
			if (host.acceptsClick(e)) { 
                host.handleMiddleClick();
            }
		}
	}
	
}
