package nl.gallafen.train.events;

import nl.gallafen.train.model.ControlCollection;
import nl.gallafen.train.model.InterfaceConfig;
import nl.gallafen.train.model.InterfaceProperty;
import nl.gallafen.train.listener2.Listener;

/**
 * Intersection callbacks, each receiving the ControlCollection that raised it; the bulk change
 * has no single intersection.
 */
public interface EngineStateListener extends Listener {

	void onAttachEngine(ControlCollection model, InterfaceConfig intersection);

	void onDetachEngine(ControlCollection model, InterfaceConfig intersection);

	void onDriver(ControlCollection model);

	/**
	 * The intersection took a new state; the state itself is read from the intersection.
	 */
	void onEngineReset(ControlCollection model, InterfaceConfig intersection);

	/**
	 * Per-property change on one intersection, with the property and its value.
	 */
	void onEngineDetail(ControlCollection model, InterfaceConfig intersection, InterfaceProperty property, Object value);

}
