/*
 * Listens to the direction-specific checkbox; each change sets the step table's dual mode to
 * whether that box is checked.
 */
package nl.gallafen.train.swing.editor3;

import nl.gallafen.swing.editor.Editor;
import nl.gallafen.swing.editor.EditorListenerAdapter;

class ModelChangeListener extends EditorListenerAdapter {
	final SpeedMeasurementPanel panel;
	
	ModelChangeListener(SpeedMeasurementPanel panel) {
		this.panel = panel;
	}
	
	@Override
	public void onChanged(Editor data) {
		panel.applySpeedDirection();
	}
}
