package nl.gallafen.train.events;

import nl.gallafen.train.model.Configurable;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.model.Intersection;
import nl.gallafen.train.model.StateFlags;

/**
 * No-op EngineListener so subclasses override only the intersection events they need; the generic
 * change callback is routed to onEngineDetail with casts.
 */
public class EngineAdapter implements EngineListener {
	public void onEngineOpen(InterfaceConfig intersection) {
	}

	public void onEngineDetail(Intersection intersection, InterfaceProperty property, Object value) {
	}

	// Generic change callbacks are forwarded to the typed ones.
	@Override
	public void valueChanged(Configurable source, StateFlags key, Object value) {
		// Only intersection properties are typed; other keys are ignored.
		if (key instanceof InterfaceProperty) {
			onEngineDetail((Intersection) source, (InterfaceProperty) key, value);
		}
	}

	@Override
	public void disposed(Configurable source) {
	}
}
