/*
 * Turns every change event from an Intersection it is attached to into a scheduleUpdate call on
 * the editor, ignoring which property changed and its value.
 */
package nl.gallafen.train.swing.editor;

import nl.gallafen.train.events.EngineAdapter;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.StateFlags;

class IntersectionListener extends EngineAdapter {
	final IntersectionEditor editor;

	IntersectionListener(final IntersectionEditor e) {
		super();

		editor = e;
	}

	@Override
	public void onEngineDetail(final Intersection source, final InterfaceProperty property, final Object value) {
		editor.scheduleUpdate();
	}

	@Override
	public void valueChanged(final Configurable item, final StateFlags topic, final Object value) {
		// Narrows the generic event by casting, which throws ClassCastException for an item that
		// is not an Intersection or a topic that is not an InterfaceProperty.
		onEngineDetail((Intersection) item, (InterfaceProperty) topic, value);
	}
}
