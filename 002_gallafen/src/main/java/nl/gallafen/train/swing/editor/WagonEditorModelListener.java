/*
 * Extends the wagon table adapter so that each addition, removal or reset of the WagonFactory
 * first runs the adapter's own handling through the super call and then reaches the WagonEditor.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.WagonFactory;
import nl.gallafen.train.model.TrainVehicle;
import nl.gallafen.train.swing.table.adapter.WagonTableAdapter;
import nl.gallafen.train.swing.table.model.AddressTypeTrainTable;

class WagonEditorModelListener extends WagonTableAdapter {
	
	final WagonEditor editor;
	
	
	WagonEditorModelListener(WagonEditor editor, AddressTypeTrainTable table) {
		super(table);
		this.editor = editor;
	}
	
	@Override
	protected void onRemoved(WagonFactory m, TrainVehicle module) {
		super.onRemoved(m, module);
		editor.onItemRemoved(module);
	}
	
	@Override
	protected void onAdded(WagonFactory m, TrainVehicle module) {
		super.onAdded(m, module);
		editor.onItemAdded(module);
	}
	
	@Override
	protected void onReset(WagonFactory m) {
		super.onReset(m);
		// onModelChanged clears the form when the factory is now empty, or stops editing when the
		// edited wagon's name is no longer found.
		editor.onModelChanged();
	}
	
}
