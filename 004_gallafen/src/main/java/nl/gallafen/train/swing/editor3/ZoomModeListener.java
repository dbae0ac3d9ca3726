/*
 * Handles the fixed zoom items of buildZoomMenu: it reads the ZoomLevel stored under
 * ZoomLevel.class on the event's source and passes it to setTrackTool.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import nl.gallafen.swing.zoom.ZoomLevel;

class ZoomModeListener implements ActionListener {

	final PopupMenuHandler owner;
	ZoomModeListener(PopupMenuHandler owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// The source must be a JComponent; buildZoomMenu registers this listener only on menu
		// items.
		JComponent source = (JComponent) e.getSource();
		ZoomLevel selection = (ZoomLevel) source
				.getClientProperty(ZoomLevel.class);
		this.owner.setTrackTool(selection);
	}

}
