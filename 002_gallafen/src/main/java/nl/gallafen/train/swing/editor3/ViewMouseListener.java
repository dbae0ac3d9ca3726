package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Passes the clicks in an object table on to its panel.
 */
final class ViewMouseListener extends MouseAdapter {

	private final ObjectTablePanel panel;

	ViewMouseListener(ObjectTablePanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		this.panel.handleMouse(event);
	}
}
