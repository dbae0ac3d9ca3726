/*
 * Turns every change event from a locomotive it is attached to into a scheduleUpdate call on the
 * LocomotiveEditor. valueChanged narrows the generic event to the onLightDetail form, which takes
 * a DecoderLocomotive and an Attribute.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.LightAdapter;
import nl.gallafen.train.model.Attribute;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.DecoderLocomotive;
import nl.gallafen.train.model.Locomotive;
import nl.gallafen.train.model.StateFlags;

class LocomotiveListener extends LightAdapter {
	final LocomotiveEditor editor;

	LocomotiveListener(final LocomotiveEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onLightDetail(final DecoderLocomotive source, final Attribute property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		// Throws if the item is not a DecoderLocomotive or the topic is not an Attribute.
		onLightDetail((DecoderLocomotive) item, (Attribute) topic, value);
	}
}
