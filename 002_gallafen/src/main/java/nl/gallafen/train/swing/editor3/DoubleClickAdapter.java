/*
 * Shift+click on the image stops the editor's current vehicle, and a double click without Shift
 * passes that vehicle to `onVehicleChanged` again.
 */
package nl.gallafen.train.swing.editor3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import nl.gallafen.train.model.Locomotive;

class DoubleClickAdapter extends MouseAdapter {
	final VehicleEditorPanel editor;

	DoubleClickAdapter(VehicleEditorPanel editor) {
		this.editor = editor;
	}

	@Override
	public void mouseClicked(MouseEvent event) {
		if(event.isShiftDown()) {
			this.editor.stopVehicle(this.editor.getVehicle());
		}
		else if(event.getClickCount() == 2) {
			this.editor.onVehicleChanged(this.editor.getVehicle());
		}
	}
}
