/*
 * Callbacks about the StationData entries of a StationFactory. They cover attach, detach, change
 * and per-property events, each carrying a StationField and its new value.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationFactory;

public interface ConsistListener extends TableEventListener {

	void onConsistAttach(StationFactory model, StationData consist);

	void onConsistDetach(StationFactory model, StationData consist);

	void onConsistChange(StationFactory model, StationData consist);

	/**
	 * Takes no StationData, so it concerns the whole model rather than one entry.
	 */
	void onConsistReset(StationFactory model);

	void onConsistEvent(StationFactory model, StationData assignment, StationField property, Object value);

}
