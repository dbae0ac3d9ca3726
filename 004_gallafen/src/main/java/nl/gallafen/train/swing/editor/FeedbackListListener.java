/*
 * Keeps FeedbackListEditor's form in step with the layout model after the base adapter has handled
 * each event. An update to the sensor currently shown makes the form read-only. A creation event
 * checks that the current sensor can still be found by name.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.model.LayoutModel;
import nl.gallafen.train.model.PropertyKey;
import nl.gallafen.train.model.Sensor;
import nl.gallafen.train.swing.table.adapter.ModelItemAdapter;
import nl.gallafen.train.swing.table.model.FeedbackPanelModel;

class FeedbackListListener extends ModelItemAdapter {
	final FeedbackListEditor outer;

	FeedbackListListener(FeedbackListEditor outer, FeedbackPanelModel model) {
		super(model);
		this.outer = outer;
	}

	@Override
	public void onRouteUpdated(LayoutModel model, Sensor item, PropertyKey key, Object value) {
		super.onRouteUpdated(model, item, key, value);
		if (item == outer.getCurrentItem()) {
			outer.setDetailEditable(false);
		}
	}

	@Override
	public void onRouteCreated(LayoutModel model) {
		super.onRouteCreated(model);
		outer.revalidateCurrent();
	}
}
