/*
 * Named action that sets the owning handler's view to ZoomLevel.ZOOM_FIT_WIDTH through
 * setTrackTool; buildZoomMenu adds it to the menu and binds a key.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.ActionEvent;

import nl.gallafen.swing.NamedAction;
import nl.gallafen.swing.zoom.ZoomLevel;

class FitWidthAction extends NamedAction {

	private static final long serialVersionUID = 0L;
	final PopupMenuHandler owner;
	FitWidthAction(PopupMenuHandler o, String n) {
		super(n);
		this.owner = o;
	}

	public void actionPerformed(ActionEvent e) {
		this.owner.setTrackTool(ZoomLevel.ZOOM_FIT_WIDTH);
	}

}
