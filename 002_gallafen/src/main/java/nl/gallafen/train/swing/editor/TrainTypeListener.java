/*
 * Attached to the selected TrainType2, it turns every change into a scheduleUpdate call on the
 * TrainTypeEditor. onChanged narrows the generic ResourceItem event by casting, and throws
 * ClassCastException when the item or topic has another type.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.SignalAspectAdapter;
import nl.gallafen.util.ResourceItem;
import nl.gallafen.train.model.StateFlags;
import nl.gallafen.train.model.TrainType2;
import nl.gallafen.train.model.TrainTypeProperty;

class TrainTypeListener extends SignalAspectAdapter {
	final TrainTypeEditor editor;

	TrainTypeListener(final TrainTypeEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onAspectDetail(final TrainType2 source, final TrainTypeProperty property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void onChanged(final ResourceItem item, final StateFlags topic, final Object value) {
		onAspectDetail((TrainType2) item, (TrainTypeProperty) topic, value);
	}
}
