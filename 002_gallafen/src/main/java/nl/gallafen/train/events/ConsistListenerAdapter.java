/*
 * Empty ConsistListener whose five callbacks do nothing, letting a subclass override only the
 * consist events it cares about.
 */
package nl.gallafen.train.events;

import nl.gallafen.train.model.StationData;
import nl.gallafen.train.model.StationField;
import nl.gallafen.train.model.StationFactory;

/**
 * Concrete rather than abstract, so it can also be instantiated directly as a listener that
 * ignores every event.
 */
public class ConsistListenerAdapter implements
		ConsistListener {
	public void onConsistDetach(StationFactory model,
			StationData assignment) {
	}

	public void onConsistAttach(StationFactory model, StationData assignment) {
	}

	public void onConsistChange(StationFactory model, StationData assignment) {
	}

	/**
	 * {@inheritDoc}
	 */
	public void onConsistReset(StationFactory model) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onConsistEvent(StationFactory model,
			StationData assignment, StationField property, Object value) {
	}
}
