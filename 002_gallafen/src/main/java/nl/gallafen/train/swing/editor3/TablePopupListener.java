package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

import nl.gallafen.swing.popup.PopupMouseListener;

/**
 * Shows the popup menu of an object table for the row under the mouse, which is selected first.
 */
final class TablePopupListener extends PopupMouseListener {

	private final ObjectTablePanel panel;

	TablePopupListener(ObjectTablePanel panel, JPopupMenu menu) {
		super(menu);
		this.panel = panel;
	}

	@Override
	protected void beforeShow(MouseEvent event) {
		this.panel.selectRowAt(event.getPoint());
	}
}
