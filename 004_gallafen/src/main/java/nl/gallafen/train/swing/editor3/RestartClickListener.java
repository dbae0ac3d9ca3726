/*
 * Turns a double-click into a poller restart on its panel; single clicks are ignored.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class RestartClickListener extends MouseAdapter {

	final InterfacePanel panel;

	RestartClickListener(InterfacePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() == 2) {
			panel.restartPolling();
		}
	}
}
