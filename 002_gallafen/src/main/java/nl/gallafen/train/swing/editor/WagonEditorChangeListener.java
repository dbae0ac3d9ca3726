/*
 * Turns detail changes of the one TrainVehicle selected in a WagonEditor into deferred form
 * refreshes through scheduleUpdate.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.model.WagonProperty;
import nl.gallafen.train.events.TrackSegmentAdapter;

class WagonEditorChangeListener extends TrackSegmentAdapter {
	
	final WagonEditor editor;
	
	
	WagonEditorChangeListener(WagonEditor editor) {
		this.editor = editor;
	}
	
	@Override
	public void onSegmentDetail(TrainVehicle module, WagonProperty key, Object value) {
		editor.scheduleUpdate();
	}
	
	@Override
	public void onItemChanged(ResourceItem connector, StateFlags key, Object value) {
		// The casts require a TrainVehicle source and a WagonProperty key.
		onSegmentDetail((TrainVehicle) connector, (WagonProperty) key, value);
	}
	
}
